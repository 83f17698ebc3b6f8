package com.zaltatro.android.common.widget;

/**
 * Edit mode of the phone's lists.
 */
public class EditModeUtil {

    /** A page with an edit-mode list. */
    public interface EditModeListener {
    }
}
