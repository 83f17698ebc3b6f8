/*
 * Keeps the radio channels on the device with one table row per (fmid, fmtype) pair, read and
 * written through a DatabaseHelperV6 that is opened on first use. Saving updates the matching row
 * first and inserts only when no row matched, so these methods never store a channel twice. The
 * first song and offset are written afterwards into the same row, and they land only if the
 * channel row already exists. The readers rebuild Channel and ChannelHistory objects from the
 * rows. Every database access runs under the instance's lock, so reads and writes from different
 * threads do not interleave.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.radio.ChannelHistory;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;

/**
 * The radio channels kept on the device (table kugou_channellists): each channel once by
 * (fmid, fmtype), with the first song the server gave for it and whether the user played it
 * (history 1, newest by modified_date).
 */
public class ChannelDao {

    private static final String TABLE = "kugou_channellists";
    /**
     * The single shared instance; its monitor is the lock that all reads and writes below take.
     */
    private static final ChannelDao INSTANCE = new ChannelDao();

    /**
     * Created on first use by db(), not in a constructor, so nothing touches the database before
     * the first call.
     */
    private DatabaseHelperV6 helper;

    public static ChannelDao getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads cannot both see a null helper and each create one; callers
     * already hold this same lock, which Java lets them take again.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelperV6(AppContextHolder.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Where arguments for the "fmid = ? AND fmtype = ?" clause, in that order.
     */
    private static String[] key(int fmId, int fmType) {
        return new String[]{String.valueOf(fmId), String.valueOf(fmType)};
    }

    /** The played channels, the last played first. */
    public synchronized ArrayList<ChannelHistory> getChannelHistory() {
        ArrayList<ChannelHistory> list = new ArrayList<ChannelHistory>();
        // Only rows marked played (history 1), newest modified_date first, so the channel most
        // recently saved with saveChannel(channel, 1) comes out at index 0.
        Cursor c = db().query(TABLE, new String[]{"fmid", "fmtype"}, "history = ?", new String[]{"1"},
                null, null, "modified_date DESC");
        try {
            while (c.moveToNext()) {
                ChannelHistory h = new ChannelHistory();
                h.setFmId(c.getInt(0));
                h.setFmType(c.getInt(1));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores the channel (its played mark stays as it was). */
    public void saveChannel(Channel channel) {
        // With a null history, history and modified_date stay out of the update, so an existing
        // row keeps its played mark and its place in the history.
        save(channel, null);
    }

    /** Stores the channel with its played mark (1 played); a played channel becomes the newest. */
    public void saveChannel(Channel channel, int history) {
        save(channel, history);
    }

    /**
     * Update first, insert only if no row matched: if a channel with fmid 5 and fmtype 1 is
     * already stored, its row is overwritten in place; otherwise a new row is added. A null
     * channel is ignored.
     */
    private synchronized void save(Channel channel, Integer history) {
        if (channel == null) {
            return;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("fmid", channel.getFmId());
        values.put("fmtype", channel.getFmType());
        putText(values, "fmname", channel.getFmName());
        values.put("classid", channel.getClassId());
        putText(values, "classname", channel.getClassName());
        putText(values, "imageurl", channel.getImgUrl());
        putText(values, "bannerurl", channel.getBannerUrl());
        putText(values, "offset", channel.getOffset());
        values.put("fmorder", channel.getFmOrder());
        // Writing modified_date together with history is what moves a replayed channel to the top
        // of getChannelHistory.
        if (history != null) {
            values.put("history", history);
            values.put("modified_date", now);
        }
        SQLiteDatabase db = db();
        int updated = db.update(TABLE, values, "fmid = ? AND fmtype = ?", key(channel.getFmId(), channel.getFmType()));
        if (updated == 0) {
            // add_date is written only on the first insert, so it keeps the time the channel was
            // first stored.
            values.put("add_date", now);
            // A new row saved without a mark starts as not played (history 0), with modified_date
            // set to now.
            if (history == null) {
                values.put("history", 0);
                values.put("modified_date", now);
            }
            db.insert(TABLE, null, values);
        }
    }

    /** Keeps the first song the server gave for the channel, and the offset it gave. */
    public synchronized void saveChannelSong(int fmId, int fmType, String offset, KGSong song) {
        // This only updates an existing row. If the channel was never saved, the update matches no
        // row and the song is dropped without error. A null or empty offset clears the stored
        // offset to NULL.
        if (song == null) {
            return;
        }
        ContentValues values = new ContentValues();
        putText(values, "offset", offset);
        values.put("hashvalue", song.getHashValue());
        values.put("displayname", song.getDisplayName());
        values.put("trackname", song.getTrackName());
        values.put("artistname", song.getArtistName());
        values.put("extname", song.getExtName());
        values.put("duration", song.getDuration());
        values.put("bitrate", song.getBitrate());
        db().update(TABLE, values, "fmid = ? AND fmtype = ?", key(fmId, fmType));
    }

    public synchronized void deleteChannel(int fmId, int fmType) {
        db().delete(TABLE, "fmid = ? AND fmtype = ?", key(fmId, fmType));
    }

    /** The stored channels in their order, each with its stored first song. */
    public synchronized ArrayList<Channel> getChannels() {
        ArrayList<Channel> list = new ArrayList<Channel>();
        // Sorted by fmorder, with _id (insertion order) breaking ties.
        Cursor c = db().query(TABLE, null, null, null, null, null, "fmorder, _id");
        try {
            while (c.moveToNext()) {
                Channel ch = new Channel();
                ch.setFmId(c.getInt(c.getColumnIndexOrThrow("fmid")));
                ch.setFmType(c.getInt(c.getColumnIndexOrThrow("fmtype")));
                ch.setFmName(c.getString(c.getColumnIndexOrThrow("fmname")));
                ch.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
                ch.setClassName(c.getString(c.getColumnIndexOrThrow("classname")));
                ch.setImgUrl(c.getString(c.getColumnIndexOrThrow("imageurl")));
                ch.setBannerUrl(c.getString(c.getColumnIndexOrThrow("bannerurl")));
                ch.setOffset(c.getString(c.getColumnIndexOrThrow("offset")));
                ch.setFmOrder(c.getInt(c.getColumnIndexOrThrow("fmorder")));
                ch.setHistory(c.getInt(c.getColumnIndexOrThrow("history")));
                // displayname marks a stored song: rows where saveChannelSong never ran have it
                // NULL and yield a channel with no songs; other rows yield exactly one song.
                String name = c.getString(c.getColumnIndexOrThrow("displayname"));
                if (name != null) {
                    KGSong song = new KGSong();
                    song.setHashValue(c.getString(c.getColumnIndexOrThrow("hashvalue")));
                    song.setDisplayName(name);
                    song.setTrackName(c.getString(c.getColumnIndexOrThrow("trackname")));
                    song.setArtistName(c.getString(c.getColumnIndexOrThrow("artistname")));
                    song.setExtName(c.getString(c.getColumnIndexOrThrow("extname")));
                    song.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                    song.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
                    ch.getSongs().add(song);
                }
                list.add(ch);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // The table refuses empty texts (CHECK x != ''): they are stored as NULL.
    private static void putText(ContentValues values, String column, String text) {
        // The literal text "null" is stored as NULL too, alongside null and empty strings.
        if (text == null || text.length() == 0 || "null".equals(text)) {
            values.putNull(column);
        } else {
            values.put(column, text);
        }
    }
}
