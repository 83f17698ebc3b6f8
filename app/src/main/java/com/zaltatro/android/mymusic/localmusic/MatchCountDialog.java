/*
 * Shows a result dialog after a cover search. When songNum is 0 the message says no cover was
 * found; otherwise songNum is formatted into the found-cover text. The OK button is hidden, and
 * the cancel button carries the OK label.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.base.BaseDialog.DialogListener;

public class MatchCountDialog extends ConfirmDialog {

    public MatchCountDialog(Activity activity, DialogListener listener, int songNum) {
        super(activity, listener);
        setContentView(R.layout.kg_dialog_view_2);
        TextView tv = (TextView) findViewById(R.id.dialog_msg);
        setCommonTitle(R.string.search);

        if (songNum == 0) {
            tv.setText(R.string.cannot_find_song_cover);
        } else {
            tv.setText(activity.getString(R.string.found_song_cover, songNum));
        }
        setCancelText(R.string.dialog_button_ok);
        setOKBtnVisibility(false);
    }

}
