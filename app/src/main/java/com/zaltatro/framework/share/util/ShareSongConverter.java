/*
 * Holds three groups of static helpers: converters that copy a song object's fields into a
 * ShareSong, panel entries that fill an Intent with extras and start the share panel, and senders
 * that build ACTION_SEND intents. The panel entries all go through openPanel, which sets the
 * shared isSharing flag before starting the panel. Most senders go through a chooser, while
 * shareToApp aims at one package and reports whether it could start. Every start adds
 * FLAG_ACTIVITY_NEW_TASK, so a plain Context works as well as an Activity.
 */
package com.zaltatro.framework.share.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns songs, lists and MVs into share data, opens the share panel (KGMusicShareActivity) for
 * them, and hands shares on to other apps through the system share sheet.
 */
public class ShareSongConverter {

    /**
     * shareAlbum, shareSpecialList and shareCloudList each tag their ShareList with one of these,
     * and isUserPlaylist tests against the last one.
     */
    public static final String BILL_TYPE_ALBUM = "album";
    public static final String BILL_TYPE_SPECIAL = "special";
    public static final String BILL_TYPE_USER_LIST = "userlist";

    /** True while the share panel is open. */
    public static boolean isSharing = false;

    // ---- conversions ----

    public static ShareSong convert(KGSong song) {
        // Unlike the KGMusic version, this copies source as well.
        ShareSong share = new ShareSong();
        share.fileName = song.getDisplayName();
        share.artistName = song.getArtistName();
        share.hashValue = song.getHashValue();
        share.duration = song.getDuration();
        share.filePath = song.getFilePath();
        share.trackName = song.getTrackName();
        share.bitrate = song.getBitrate();
        share.albumName = song.getAlbumName();
        share.source = song.getSource();
        return share;
    }

    /**
     * source is not copied here and keeps ShareSong's default.
     */
    public static ShareSong convert(KGMusic music) {
        ShareSong share = new ShareSong();
        share.fileName = music.getDisplayName();
        share.artistName = music.getArtistName();
        share.hashValue = music.getHashValue();
        share.duration = music.getDuration();
        share.filePath = music.getFilePath();
        share.trackName = music.getTrackName();
        share.bitrate = music.getBitrate();
        share.albumName = music.getAlbumName();
        return share;
    }

    public static ShareSong convert(LocalMusic music) {
        ShareSong share = new ShareSong();
        share.fileName = music.getDisplayName();
        share.artistName = music.getArtistName();
        share.hashValue = music.getHashValue();
        share.duration = music.getDuration();
        share.filePath = music.getFilePath();
        share.trackName = music.getTrackName();
        share.bitrate = music.getBitrate();
        share.albumName = music.getAlbumName();
        share.source = music.getSource();
        return share;
    }

    public static ShareSong convert(KGFileForUI file) {
        // A null music gives an empty ShareSong; in either case the file's own path replaces any
        // path taken from the music.
        ShareSong share = file.getMusic() != null ? convert(file.getMusic()) : new ShareSong();
        share.filePath = file.getFilePath();
        return share;
    }

    public static ShareSong toShareSong(KGSong song) {
        return convert(song);
    }

    public static ShareSong toShareSong(KGFileForUI file) {
        return convert(file);
    }

    public static ShareSong buildShareData(KGSong song) {
        return convert(song);
    }

    /**
     * Calling equals on the constant makes a null billType give false rather than throw.
     */
    public static boolean isUserPlaylist(String billType) {
        return BILL_TYPE_USER_LIST.equals(billType);
    }

    // ---- share panel ----

    // The share panel activity of the phone edition
    private static final String SHARE_PANEL = "com.zaltatro.android.share.KGMusicShareActivity";

    /**
     * Every panel entry passes through here, so the class name, the new-task flag and isSharing
     * are set the same way for all of them.
     */
    private static void openPanel(Context context, Intent intent) {
        intent.setClassName(context, SHARE_PANEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isSharing = true;
        context.startActivity(intent);
    }

    /** Opens the share panel for a song. */
    public static void share(Context context, ShareSong song) {
        openPanel(context, new Intent().putExtra("song", song));
    }

    public static void shareMV(Context context, MV mv) {
        // The MV goes under "mv" together with the flag is_share_mv set to true.
        openPanel(context, new Intent().putExtra("mv", mv).putExtra("is_share_mv", true));
    }

    private static void shareListPanel(Context context, String billType, int billId, String name, String imgUrl,
                                       String imgPath, int suid, int slid, String source) {
        // The ShareList is filled field by field and then sent to the panel as the "list" extra.
        ShareList list = new ShareList();
        list.setBillType(billType);
        list.setBillId(billId);
        list.setDisplayName(name);
        list.setImgUrl(imgUrl);
        list.setImgPath(imgPath);
        list.setSuid(suid);
        list.setSlid(slid);
        list.setSource(source);
        openPanel(context, new Intent().putExtra("list", list));
    }

    public static void shareAlbum(Context context, int albumId, String name, String imgUrl, String imgPath, String source) {
        // Albums have no creator, so suid and slid are both 0.
        shareListPanel(context, BILL_TYPE_ALBUM, albumId, name, imgUrl, imgPath, 0, 0, source);
    }

    public static void shareCloudList(Context context, String name, String imgUrl, String imgPath, int userId,
                                      int listId, String source) {
        // listId goes in twice: once as billId and once as slid; with userId 5 and listId 9, the
        // list gets billId 9, suid 5 and slid 9.
        shareListPanel(context, BILL_TYPE_USER_LIST, listId, name, imgUrl, imgPath, userId, listId, source);
    }

    public static void shareSpecialList(Context context, int specialId, String name, String imgUrl, String imgPath,
                                        int userId, int listId, String source) {
        // specialId becomes billId, and userId and listId become suid and slid;
        // ShareHelper.shareSpecialList passes 0 for both.
        shareListPanel(context, BILL_TYPE_SPECIAL, specialId, name, imgUrl, imgPath, userId, listId, source);
    }

    /** Opens the share panel for a lyric picture saved at path. */
    public static void shareImage(Context context, String path, String fileName, String hashValue, long duration,
                                  int[] imageSize, boolean shareLyric, boolean shareLrc) {
        // Each argument goes under its own extra key; imageSize travels as an int array.
        openPanel(context, new Intent().putExtra("file_path", path).putExtra("filename", fileName)
                .putExtra("hashValue", hashValue).putExtra("duration", duration).putExtra("imageSize", imageSize)
                .putExtra("sharelyric", shareLyric).putExtra("sharelrc", shareLrc));
    }

    /** Draws the view into a PNG file at path; false if it could not be written. */
    public static boolean saveViewToImage(Context context, View view, String path) {
        // A view that has not been laid out has zero size; returning early avoids createBitmap,
        // which throws on a zero width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080×1920 view needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        // The result of mkdirs is not checked: if the folder cannot be made, FileOutputStream
        // throws and the catch returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycled in finally because the bitmap is needed only for this one write, whatever
            // the outcome.
            bitmap.recycle();
        }
    }

    // ---- system share sheet ----

    private static void sendText(Context context, String subject, String text) {
        // Plain text only, shown through a chooser that lets the user pick the app.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static String songText(String fileName, String artistName) {
        // With artistName "Singer" and fileName "Singer - Song" the name already holds the artist
        // and is returned unchanged; with fileName "Song" the result is "Singer - Song".
        if (artistName == null || artistName.length() == 0 || (fileName != null && fileName.contains(artistName))) {
            return fileName;
        }
        return artistName + " - " + fileName;
    }

    public static void shareSong(Context context, ShareSong song) {
        sendText(context, song.fileName, songText(song.fileName, song.artistName));
    }

    public static void shareSongInfo(Context context, String fileName, String hashValue, long duration, String artistName) {
        sendText(context, fileName, songText(fileName, artistName));
    }

    public static void shareSongInfo(Context context, String fileName, String hashValue, long fileSize, long duration) {
        // This overload sends the file name as both subject and text, with no artist.
        sendText(context, fileName, fileName);
    }

    public static void shareMv(Context context, MV mv) {
        String name = mv.getMvName();
        // The MV address, when present, follows the name after a space.
        sendText(context, name, mv.getMvUrl() == null ? name : name + " " + mv.getMvUrl());
    }

    public static void shareList(Context context, int billId, String billType, String name, String imgPath, int cType,
                                 int suid, int slid) {
        sendText(context, name, name);
    }

    public static void shareMatchCount(Context context, int count) {
        // The same string resource that ShareUrlFactory.getMatchShareText uses.
        String text = context.getString(R.string.share_match_count, count);
        sendText(context, text, text);
    }

    public static void shareCustomContent(Context context, String title, String content, String imageUrl, String link) {
        sendText(context, title, link == null ? content : content + " " + link);
    }

    /** Shares a picture with a text through the share sheet. */
    public static void shareImageText(Context context, String title, String text, String imagePath, String link,
                                      boolean withImage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Here an empty link counts as none, so no trailing space is added.
        send.putExtra(Intent.EXTRA_TEXT, link == null || link.length() == 0 ? text : text + " " + link);
        // A picture needs both withImage and a non-null path; otherwise the intent is sent as
        // text/plain.
        if (withImage && imagePath != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shares a picture and text straight to one app; false when that app is not installed. */
    public static boolean shareToApp(Context context, String packageName, String title, String text, String imagePath,
                                     String link, boolean withImage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // Setting the package skips the chooser, so only activities of that one app can receive
        // the intent.
        send.setPackage(packageName);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, link == null || link.length() == 0 ? text : text + " " + link);
        if (withImage && imagePath != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first gives false for a missing app, or for one that accepts neither type,
        // without starting anything.
        if (context.getPackageManager().resolveActivity(send, 0) == null) {
            return false;
        }
        try {
            // ActivityNotFoundException is still caught because the app can go away between the
            // check and the start.
            context.startActivity(send);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            // On Android 7+ a file:// stream is refused with FileUriExposedException
            return false;
        }
    }
}
