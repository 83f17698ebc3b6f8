/*
 * Gives static, class-synchronized access to one table. Each call gets the shared helper lazily
 * and then runs a single query, update, insert or delete. Every call matches rows by the pair
 * depend_id and depend_type. Because every public method is synchronized on the class, only one of
 * them runs at a time.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.database.DatabaseHelperV6;

/**
 * The user's subscriptions (a category of specials, a ranking...), kept on the device in table
 * kguou_subscribe: each one under its id and type, with the title and pictures to show it by.
 */
public class SubscribeManager {

    private static final String TABLE = "kguou_subscribe";

    private static DatabaseHelperV6 helper;

    /**
     * Creates the helper on first use from the app context holder, and later calls reuse it.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelperV6(AppContextHolder.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Builds the selection arguments for the id/type where clause, in that order.
     */
    private static String[] key(int id, int type) {
        return new String[]{String.valueOf(id), String.valueOf(type)};
    }

    public static synchronized boolean isSubscribed(int id, int type) {
        Cursor c = db().query(TABLE, new String[]{"_id"}, "depend_id = ? AND depend_type = ?", key(id, type),
                null, null, null);
        try {
            // True when at least one row matches the pair.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static synchronized void subscribe(int id, int type, String title, String imageUrl,
            String bannerUrl) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("depend_id", id);
        values.put("depend_type", type);
        values.put("title", title);
        values.put("list_image_url", imageUrl);
        values.put("detail_image_url", bannerUrl);
        values.put("modified_date", now);
        // Updates the existing row first, and inserts a new row only when none matched. Because of
        // this, add_date keeps the first subscription time while modified_date changes on every
        // call. Subscribing twice to id 5, type 2 leaves a single row.
        if (db().update(TABLE, values, "depend_id = ? AND depend_type = ?", key(id, type)) == 0) {
            values.put("add_date", now);
            db().insert(TABLE, null, values);
        }
    }

    public static synchronized void unsubscribe(int id, int type) {
        // Deletes every row with the pair; when no row matches, nothing changes.
        db().delete(TABLE, "depend_id = ? AND depend_type = ?", key(id, type));
    }
}
