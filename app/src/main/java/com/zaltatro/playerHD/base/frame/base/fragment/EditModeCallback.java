package com.zaltatro.playerHD.base.frame.base.fragment;

/**
 * The edit-mode callback under its short name; the same as EditModeDelegate.EditModeCallback.
 */
public interface EditModeCallback extends EditModeDelegate.EditModeCallback {
}
