/*
 * Has no members; being final, it cannot be subclassed.
 */
package com.zaltatro.common.widget;

public final class WidgetConstants {

}
