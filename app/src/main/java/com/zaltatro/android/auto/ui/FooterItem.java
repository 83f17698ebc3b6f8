/*
 * Carries no data; FooterViewBinder renders each instance as a footer row.
 */
package com.zaltatro.android.auto.ui;

public class FooterItem {
}
