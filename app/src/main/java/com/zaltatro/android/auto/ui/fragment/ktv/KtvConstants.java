/*
 * Declares an empty final class with no members.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

public final class KtvConstants {
}
