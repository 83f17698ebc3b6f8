/*
 * Fetches the lyric candidate selected in the list and hands the outcome to the activity's message
 * handler: the saved file's path on success, or a null path on error.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.lyric.helper.LyricDownloader;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.search.LyricCandidate;

/**
 * "OK" on the lyric list: downloads the chosen candidate; once loaded, the background handler puts
 * it in place for the song (message 2 with the file's path).
 */
class DownloadOkListener implements View.OnClickListener {

    private final LyricMoreOptionActivity activity;
    private final LyricDownloader downloader = new LyricDownloader();

    DownloadOkListener(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing adapter or no selection makes the tap do nothing, and the list stays visible.
        final LyricCandidate item = activity.lyricAdapter == null ? null : activity.lyricAdapter.getSelectedItem();
        if (item == null) {
            return;
        }
        activity.lyricListContent.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        // The same id string names the download and later finds its file through getLyricPath.
        final String id = String.valueOf(item.getId());
        downloader.loadLyric(item.getArtist(), item.getTrack(), id, null, new LyricDownloader.LoadCallback() {
            @Override
            public void onLoaded(LyricInfo info) {
                sendApply(downloader.getLyricPath(id));
            }

            @Override
            public void onError(Exception e) {
                // A null path still sends the message, so the handler also learns of failures.
                sendApply(null);
            }
        });
    }

    private void sendApply(String path) {
        // No message is sent once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        activity.messageHandler.sendMessage(
                activity.messageHandler.obtainMessage(LyricMessageHandler.MSG_APPLY, path));
    }
}
