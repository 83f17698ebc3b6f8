/*
 * An empty final class with no fields or methods; it cannot be subclassed.
 */
package com.zaltatro.android.auto.utils;

public final  class PlaceholderUtil {
}
