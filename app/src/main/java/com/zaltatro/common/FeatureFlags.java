/*
 * Holds a compile-time switch that is fixed to off.
 */
package com.zaltatro.common;

public class FeatureFlags {
    public static final boolean ENABLED = false;
}
