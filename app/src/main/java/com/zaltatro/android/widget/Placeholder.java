/*
 * Empty final class with no members.
 */
package com.zaltatro.android.widget;

public final class Placeholder {
}
