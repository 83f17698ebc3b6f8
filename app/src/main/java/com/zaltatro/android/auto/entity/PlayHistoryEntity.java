package com.zaltatro.android.auto.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One playback the player started: the song, whether it played from a local file (1) or online
 * (2), where it was played from and when.
 */
@Entity(tableName = "PlayHistoryEntity")
public class PlayHistoryEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String songId;
    public String songName;
    public int type;
    public String fromSource;
    public long playTime;

    public PlayHistoryEntity() {
    }

    public PlayHistoryEntity(String songId, String songName, int type, String fromSource, long playTime) {
        this.songId = songId;
        this.songName = songName;
        this.type = type;
        this.fromSource = fromSource;
        this.playTime = playTime;
    }
}
