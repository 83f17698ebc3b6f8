package com.zaltatro.android.app.dialog.search;

import android.content.Context;

import com.zaltatro.playerHD.R;

/** Search of a singer portrait: singer and song name of the playing song, editable. */
public class AvatarSearchDialog extends SearchKeyDialog {

    public AvatarSearchDialog(Context context, ConfirmDialogListener listener) {
        super(context, R.string.dialog_search_avatar_title, listener);
    }
}
