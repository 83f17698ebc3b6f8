package com.zaltatro.android.app.dialog.options;

import android.content.Context;

/**
 * Where a new user picture comes from: option 0 takes a photo, option 1 picks one from the
 * gallery (the default options when none are given).
 */
public class AvatarDialog extends OptionListDialog {

    public AvatarDialog(Context context, CharSequence[] options) {
        super(context, options != null ? options : new CharSequence[]{"拍照", "从相册选择"});
    }
}
