package com.zaltatro.ultimatetv.framework.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.ultimatetv.entity.Song;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A song in the player's queue: the Song it was made from, and how it came into the queue.
 */
public class KGMusic extends Song implements Parcelable {

    /** 1 when the song was put in by an insert play. */
    private int isInsertPlay;

    public KGMusic() {
    }

    /** Copies every field of the given song. */
    public KGMusic(Song song) {
        if (song == null) {
            return;
        }
        for (Class<?> c = Song.class; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(song));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("can't copy " + field.getName(), e);
                }
            }
        }
        if (song instanceof KGMusic) {
            isInsertPlay = ((KGMusic) song).isInsertPlay;
        }
    }

    /** The song info of this song as known without a URL request (local / history play). */
    public com.zaltatro.ultimatetv.entity.SongInfo toSongInfo() {
        com.zaltatro.ultimatetv.entity.SongInfo info = new com.zaltatro.ultimatetv.entity.SongInfo();
        info.setSongId(songId);
        info.setSongName(songName);
        info.setSingerName(singerName);
        info.setExtraInfo(extraInfo);
        info.setPlayableCode(playableCode);
        info.setDuration(duration);
        info.setTryBeginPos((int) tryBegin);
        info.setTryEndPos((int) tryEnd);
        info.setHasAccompany(hasAccompany);
        info.setIsLongAudio(isLongAudio);
        info.setFailProcess(failProcess);
        info.setSongSize((int) songSize);
        info.setSongSizeHq((int) songSizeHq);
        info.setSongSizeSq((int) songSizeSq);
        return info;
    }

    /** The play-history row of this song, played now. */
    public com.zaltatro.ultimatetv.data.entity.RecentSong toRecentSong() {
        com.zaltatro.ultimatetv.data.entity.RecentSong song = new com.zaltatro.ultimatetv.data.entity.RecentSong();
        song.songId = songId;
        song.songName = songName;
        song.singerId = singerId;
        song.singerName = singerName;
        song.albumId = albumId;
        song.albumName = albumName;
        song.albumImg = albumImg;
        song.mvId = mvId;
        song.hasAccompany = hasAccompany;
        song.playableCode = playableCode;
        song.isVipSong = isVipSong;
        song.duration = duration;
        song.highestQuality = highestQuality;
        song.supportQuality = supportQuality;
        song.localFilePath = localFilePath;
        song.playedTime = System.currentTimeMillis();
        return song;
    }

    public int getIsInsertPlay() {
        return isInsertPlay;
    }

    public void setIsInsertPlay(int isInsertPlay) {
        this.isInsertPlay = isInsertPlay;
    }

    /** Sent in the player's local broadcasts ("kgmusic" extra); the song travels as its serialized form. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<KGMusic> CREATOR = new Creator<KGMusic>() {
        @Override
        public KGMusic createFromParcel(Parcel source) {
            return (KGMusic) source.readSerializable();
        }

        @Override
        public KGMusic[] newArray(int size) {
            return new KGMusic[size];
        }
    };
}
