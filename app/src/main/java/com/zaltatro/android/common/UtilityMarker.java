/*
 * Empty final class with no members; no other class can extend it.
 */
package com.zaltatro.android.common;

public final class UtilityMarker {
}
