package com.zaltatro.framework.share.helper;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.framework.share.entity.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;

/**
 * Opens the share panel (KGMusicShareActivity) for a song, a list or a web page, through
 * ShareSongConverter's panel entries.
 */
public class ShareHelper {

    public static ShareSong buildShareInfo(KGMusic music) {
        return ShareSongConverter.convert(music);
    }

    public static void shareSong(Activity activity, ShareSong song) {
        ShareSongConverter.share(activity, song);
    }

    /** A list of the catalogue (special) by id. */
    public static void shareSpecialList(Activity activity, int specialId, String name, String imgUrl, String imgPath,
                                        String source) {
        ShareSongConverter.shareSpecialList(activity, specialId, name, imgUrl, imgPath, 0, 0, source);
    }

    /** A catalogue list made by a user (creator id, list id). */
    public static void shareSpecial(Activity activity, int specialId, String name, String imgUrl, String imgPath,
                                    int userId, int listId, String source) {
        ShareSongConverter.shareSpecialList(activity, specialId, name, imgUrl, imgPath, userId, listId, source);
    }

    /** A user's own list (creator id, list id). */
    public static void shareUserList(Activity activity, String name, String imgUrl, String imgPath, int userId,
                                     int listId, String source) {
        ShareSongConverter.shareCloudList(activity, name, imgUrl, imgPath, userId, listId, source);
    }

    public static void sharePlaylist(Activity activity, String name, String imgUrl, String imgPath, int userId,
                                     int listId, String source) {
        ShareSongConverter.shareCloudList(activity, name, imgUrl, imgPath, userId, listId, source);
    }

    /** A web page: the panel gets it as its free content (title, text, picture, link). */
    public static void shareWebPage(Activity activity, String title, String content, String picUrl, String link,
                                    String source) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.zaltatro.android.share.KGMusicShareActivity");
        intent.putExtra("customContent", new ShareCustomContent(title, content, picUrl, link));
        activity.startActivity(intent);
    }
}
