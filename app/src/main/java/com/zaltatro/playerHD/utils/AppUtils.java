package com.zaltatro.playerHD.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Device actions of the tablet screens. */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Makes the audio file the system sound for each type flag given (1 ringtone, 2 notification,
     * 4 alarm, as RingtoneManager's types). False when the file is missing or the system refuses.
     */
    public static boolean setRingtone(Context context, int types, String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            Uri uri = mediaUri(context, path, types);
            if (uri == null) {
                return false;
            }
            int[] all = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
            for (int type : all) {
                if ((types & type) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                }
            }
            return true;
        } catch (RuntimeException e) {
            // no permission to change the system sounds
            return false;
        }
    }

    /** The file's media store entry (made when missing), marked for the given sound types. */
    private static Uri mediaUri(Context context, String path, int types) {
        Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, (types & RingtoneManager.TYPE_RINGTONE) != 0);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, (types & RingtoneManager.TYPE_NOTIFICATION) != 0);
        values.put(MediaStore.Audio.Media.IS_ALARM, (types & RingtoneManager.TYPE_ALARM) != 0);
        Cursor c = context.getContentResolver().query(table, new String[] {MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + " = ?", new String[] {path}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    Uri uri = Uri.withAppendedPath(table, String.valueOf(c.getLong(0)));
                    context.getContentResolver().update(uri, values, null, null);
                    return uri;
                }
            } finally {
                c.close();
            }
        }
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
        return context.getContentResolver().insert(table, values);
    }

    /** Opens a tablet screen by its class name (the screens sit outside this helper's package). */
    private static void openScreen(Context context, String activity) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.zaltatro.playerHD.activity." + activity);
        context.startActivity(intent);
    }

    /** The cloud login dialog. */
    public static void openLogin(Context context) {
        openScreen(context, "DialogLoginActivity");
    }

    public static void openFeedback(Context context) {
        openScreen(context, "FeedBackActivity");
    }

    public static void openAbout(Context context) {
        openScreen(context, "AboutActivity");
    }

    /** The cloud sign-in state of this run (cleared on logout). */
    public static void setLoggedIn(Context context, boolean loggedIn) {
        com.zaltatro.playerHD.KugouApplicationHD.loggedIn = loggedIn;
        if (!loggedIn) {
            UserSession.avatarPath = null;
        }
    }
}
