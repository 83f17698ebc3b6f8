package com.zaltatro.android.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One song recognition in the history: when it ran, the recording kept for identifying again
 * (empty when none was kept), the result type (1 one song, 2 several candidates, 0 none) and the
 * recognised songs.
 */
public class IdentifyRecord {

    public static final int RESULT_NONE = 0;
    public static final int RESULT_SINGLE = 1;
    public static final int RESULT_MULTIPLE = 2;

    private long rid = -1;
    private long saveTime;
    private String savePath = "";
    private int resultType;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();

    /** A record of a recognition that started at startTimeMs and found these songs. */
    public static IdentifyRecord create(List<KGSong> songs, long startTimeMs) {
        IdentifyRecord record = new IdentifyRecord();
        record.saveTime = startTimeMs;
        if (songs != null) {
            record.songs.addAll(songs);
        }
        int count = record.songs.size();
        record.resultType = count == 0 ? RESULT_NONE : count == 1 ? RESULT_SINGLE : RESULT_MULTIPLE;
        return record;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath == null ? "" : savePath;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(List<KGSong> list) {
        songs = new ArrayList<KGSong>();
        if (list != null) {
            songs.addAll(list);
        }
    }

    public boolean hasMusic() {
        return !songs.isEmpty();
    }

    /** The (first) recognised song, or null when the recognition found none. */
    public KGMusic getMusic() {
        return songs.isEmpty() ? null : songs.get(0).toKGMusic();
    }
}
