/*
 * Sends to the package in WEIBO_PACKAGE without holding content: each share method takes the
 * activity and item as arguments, builds a title and text, and calls send. send hands them to
 * ShareSongConverter.shareToApp, shows a toast when that fails, and then, whether or not the share
 * went through, posts MSG_FINISH to the handler if one is set. setHandler must therefore run
 * before a share for the page to receive the finish message.
 */
package com.zaltatro.framework.share.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;

/**
 * Shares to the Weibo app through the system share intent; when done it tells the share page's
 * handler (message 3: finish).
 */
public class SinaShareHelper {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    /**
     * The what value of the empty message that send posts after each share attempt.
     */
    private static final int MSG_FINISH = 3;

    private final Activity activity;
    /**
     * May stay null, in which case send posts no finish message.
     */
    private Handler handler;

    public SinaShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void shareSong(Activity activity, ShareSong song, String imagePath) {
        // trackName wins over fileName; with artistName null the text is just the name, otherwise
        // "Singer - name".
        String name = song.trackName != null ? song.trackName : song.fileName;
        send(activity, name, song.artistName == null ? name : song.artistName + " - " + name, imagePath, null);
    }

    public void shareMv(Activity activity, MV mv) {
        send(activity, mv.getMvName(), mv.getSingerName() == null ? mv.getMvName() : mv.getSingerName() + " - " + mv.getMvName(),
                null, mv.getMvUrl());
    }

    public void shareList(Activity activity, int billId, String billType, String displayName, String imgUrl,
                          String imgPath, int cType, int suid, int slid) {
        // Only displayName and imgPath reach send; the list name is both title and text.
        send(activity, displayName, displayName, imgPath, null);
    }

    public void shareLyric(Activity activity, String imagePath, String link) {
        // Empty title and text: the shared text is the link after a space, with the picture
        // attached when imagePath is non-null.
        send(activity, "", "", imagePath, link);
    }

    /** A picture with a text (e.g. the traffic package's savings). */
    public void shareImage(Activity activity, String imagePath, String text) {
        send(activity, "", text, imagePath, null);
    }

    public void shareCustomContent(Activity activity, String title, String content, String imageUrl, String link) {
        send(activity, title, content, null, link);
    }

    /** The system share gives no result back: there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void send(Activity activity, String title, String text, String imagePath, String link) {
        boolean sent = ShareSongConverter.shareToApp(activity, WEIBO_PACKAGE, title, text, imagePath, link,
                imagePath != null);
        if (!sent) {
            activity.runOnUiThread(() -> Toast.makeText(activity, com.zaltatro.playerHD.R.string.share_weibo_not_installed, Toast.LENGTH_SHORT).show());
        }
        // Runs after the toast as well, so the page is told to finish even when the app is
        // missing.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_FINISH);
        }
    }
}
