/*
 * Declares an empty final class with no fields or methods.
 */
package com.zaltatro.android.auto.ui.fragment.main;

public final class MainFragmentPlaceholder {}
