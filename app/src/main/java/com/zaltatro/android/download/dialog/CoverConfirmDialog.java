package com.zaltatro.android.download.dialog;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * Asked when songs to download were downloaded before: ok overwrites them (onCover), cancel keeps
 * the files and downloads only the rest (onNoCover).
 */
public class CoverConfirmDialog extends ConfirmDialog {

    public CoverConfirmDialog(Context context, final MusicSelectActivity.CoverChoiceListener listener, String message) {
        super(context, new DialogListener() {
            @Override
            public void onPositiveClick(Bundle bundle) {
                if (listener != null) {
                    listener.onCover();
                }
            }

            @Override
            public void onNegativeClick(Bundle bundle) {
                if (listener != null) {
                    listener.onNoCover();
                }
            }
        });
        setCommonTitle(R.string.download_tips_title);
        setMessage(message);
        setOKBtnText(R.string.cover_confirm_cover);
        setCancelText(R.string.cover_confirm_no_cover);
    }
}
