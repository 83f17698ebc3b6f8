package com.zaltatro.android.app.dialog.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;

/**
 * Search of a lyric for the playing song: singer and song name, editable; ok also hands on the
 * song ("kgSong"). A link under the names reports a wrong lyric instead.
 */
public class LyricSearchDialog extends SearchKeyDialog {

    private KGSong song;

    public LyricSearchDialog(Context context, ConfirmDialogListener listener) {
        super(context, R.string.dialog_search_lyric_title, listener);
    }

    public void setSong(KGSong song) {
        this.song = song;
    }

    public void setOnReportClickListener(View.OnClickListener listener) {
        View report = findViewById(R.id.dialog_search_report);
        report.setVisibility(View.VISIBLE);
        report.setOnClickListener(listener);
    }

    @Override
    protected void notifyPositive(Bundle data) {
        data.putParcelable("kgSong", song);
        super.notifyPositive(data);
    }
}
