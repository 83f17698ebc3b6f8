package com.zaltatro.android.app.edit;

import java.util.HashSet;
import java.util.Set;

/**
 * The items picked in the edit list that is open; there is one edit list at a time.
 */
public class EditSelection {

    public static final Set<Object> selectedItems = new HashSet<Object>();

    /** Nothing picked. */
    public static void resetSelection() {
        selectedItems.clear();
    }
}
