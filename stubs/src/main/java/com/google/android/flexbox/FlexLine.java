/*
 * Stand-in for Google's flexbox-layout library (com.google.android.flexbox), which no registry here serves.
 * Only the members the project calls.
 */
package com.google.android.flexbox;

/** One row of a FlexboxLayout: the children from its first to its last index. */
public class FlexLine {

    int firstIndex;
    int lastIndex;
    int height;

    /** Index of the last child laid out on this line. */
    public int getLastIndex() {
        return lastIndex;
    }
}
