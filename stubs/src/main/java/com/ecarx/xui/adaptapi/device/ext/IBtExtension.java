/*
 * Stand-in for the car maker's device adapter SDK (com.ecarx.xui.adaptapi): bluetooth part.
 */
package com.ecarx.xui.adaptapi.device.ext;

public interface IBtExtension {
    IA2dpExtension getA2dpExtension();
}
