/*
 * Reads the app-wide selection on each tap. An empty selection only shows a notice; otherwise
 * every selected song goes to the fixed download folder.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;

/** Download in the multi-select screen (net lists): the selected songs are downloaded. */
class DownloadClickListener2 implements View.OnClickListener {

    private final EditModeListActivity activity;

    DownloadClickListener2(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KGSong[] songs = KugouApplicationHD.getSelectedSongs();
        // With zero songs selected, downloadSongs is never called, so no empty batch is started.
        if (songs.length == 0) {
            activity.showMessageRes(R.string.kg_edit_mode_none_selected);
        } else {
            activity.downloadSongs(songs, AppConfig.DOWNLOAD_DIR);
        }
    }
}
