package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.LyricDao;
import com.zaltatro.framework.lyric.search.LyricSearcher;

import java.util.ArrayList;

/**
 * Work of the lyric search screen on its background looper: 1 searches the lyric server for the
 * song ("singer-song", length, hash) and shows the result (search message 1 found, 2 server not
 * reached, 3 nothing found); 2 puts the downloaded lyric (msg.obj, its path) in the lyric folder
 * under the song's lyric name and tells the player to load it again (search message 4).
 */
class LyricMessageHandler extends Handler {

    static final int MSG_SEARCH = 1;
    static final int MSG_APPLY = 2;

    private final LyricMoreOptionActivity activity;

    LyricMessageHandler(LyricMoreOptionActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_SEARCH:
                LyricSearcher searcher = new LyricSearcher(activity.trackTitle.toString(),
                        activity.trackTime, activity.hash);
                ArrayList result = searcher.search();
                activity.lyrics = result;
                if (!result.isEmpty()) {
                    activity.postSearchMessage(SearchHandler.MSG_FOUND);
                } else if (searcher.isSuccess()) {
                    activity.postSearchMessage(SearchHandler.MSG_NOT_FOUND);
                } else {
                    activity.postSearchMessage(SearchHandler.MSG_FAILED);
                }
                break;
            case MSG_APPLY:
                String path = (String) msg.obj;
                if (path == null || !FileUtils.exists(path)) {
                    activity.postSearchMessage(SearchHandler.MSG_DOWNLOAD_FAILED);
                    break;
                }
                String ext = path.substring(path.lastIndexOf('.'));
                // "<singer> - <song>-<id>.krc" becomes "<singer> - <song>.krc" in the lyric folder
                String target = path.replaceAll("-\\d+\\.((krc)|(lrc))", ext)
                        .replace(PathConstants.LYRIC_DOWNLOAD_DIR, PathConstants.LYRIC_DIR);
                if (!target.equals(path)) {
                    if (FileUtils.exists(target)) {
                        FileUtils.deleteFile(target);
                    }
                    FileUtils.copyFile(path, target);
                }
                LyricDao.updateOffset(target, 0L);
                activity.sendBroadcast(new Intent("com.kugouhd.android.music.musicservicecommand.change_lyr"));
                activity.postSearchMessage(SearchHandler.MSG_APPLIED);
                break;
            default:
                break;
        }
    }
}
