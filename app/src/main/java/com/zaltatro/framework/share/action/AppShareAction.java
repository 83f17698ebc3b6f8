/*
 * Shares one content item to the app whose package a subclass passes in. Each constructor stores
 * the package and sets at most one content field. Each share method builds a title and text from
 * its own field and calls send. send passes them to ShareSongConverter.shareToApp and shows a
 * toast when that returns false. A share method whose field is null does nothing.
 */
package com.zaltatro.framework.share.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;

/**
 * Shares one thing (song, MV, list or free content) to one app through the system share intent:
 * the app's package gets the text (and the picture, when there is a file).
 */
abstract class AppShareAction {

    /**
     * Used by send both as the Context for shareToApp and to post the failure toast.
     */
    protected final Activity activity;
    private final String packageName;
    /**
     * Each constructor sets at most one of these four fields and the rest stay null, so only the
     * matching share method sends anything.
     */
    private MV mv;
    private ShareSong song;
    private ShareList list;
    private ShareCustomContent customContent;

    /**
     * Sets no content, so on such an instance only shareImage sends anything.
     */
    AppShareAction(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    AppShareAction(Activity activity, String packageName, MV mv) {
        this(activity, packageName);
        this.mv = mv;
    }

    AppShareAction(Activity activity, String packageName, ShareSong song) {
        this(activity, packageName);
        this.song = song;
    }

    AppShareAction(Activity activity, String packageName, ShareList list) {
        this(activity, packageName);
        this.list = list;
    }

    AppShareAction(Activity activity, String packageName, ShareCustomContent customContent) {
        this(activity, packageName);
        this.customContent = customContent;
    }

    public void shareSong() {
        if (song != null) {
            // trackName wins over fileName; with trackName null, fileName "x.mp3" and artistName
            // "Singer", the text is "Singer - x.mp3".
            String name = song.trackName != null ? song.trackName : song.fileName;
            String text = song.artistName == null ? name : song.artistName + " - " + name;
            send(name, text, null, null);
        }
    }

    public void shareMv() {
        if (mv != null) {
            String text = mv.getSingerName() == null ? mv.getMvName() : mv.getSingerName() + " - " + mv.getMvName();
            // The MV address goes in as the link, which shareToApp appends to the text after a
            // space.
            send(mv.getMvName(), text, null, mv.getMvUrl());
        }
    }

    public void shareList() {
        if (list != null) {
            // The list name serves as both title and text, and a non-null image path makes send
            // attach the picture.
            send(list.getDisplayName(), list.getDisplayName(), list.getImgPath(), null);
        }
    }

    public void shareCustomContent() {
        if (customContent != null) {
            send(customContent.getTitle(), customContent.getContent(), null, customContent.getLink());
        }
    }

    /** Shares a picture file alone. */
    public void shareImage(String imagePath) {
        send("", "", imagePath, null);
    }

    /** The system share gives no result back: there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void send(String title, String text, String imagePath, String link) {
        // withImage is true exactly when a path is given, so a null path sends plain text.
        boolean sent = ShareSongConverter.shareToApp(activity, packageName, title, text, imagePath, link,
                imagePath != null);
        if (!sent) {
            // The toast is posted to the UI thread, so send may be called from another thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, com.zaltatro.playerHD.R.string.share_app_not_installed, Toast.LENGTH_SHORT).show());
        }
    }
}
