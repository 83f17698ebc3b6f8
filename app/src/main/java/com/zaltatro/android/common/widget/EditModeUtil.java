package com.zaltatro.android.common.widget;

/**
 * Edit mode of the phone's lists.
 */
public class EditModeUtil {

    /** A page with an edit-mode list. */
    public interface EditModeListener {
    }

    /** Width of the edit-mode windows of the tablet pages, 0 when not set. */
    private static int editWindowWidth;
    private static boolean editModeShowing;

    public static void setEditWindowWidth(int width) {
        editWindowWidth = width;
    }

    public static void setDialogWidth(int width) {
        setEditWindowWidth(width);
    }

    public static int getEditWindowWidth() {
        return editWindowWidth;
    }

    /** Whether an edit-mode window shows now. */
    public static boolean isEditModeShowing() {
        return editModeShowing;
    }

    public static void setEditModeShowing(boolean showing) {
        editModeShowing = showing;
    }
}
