package com.zaltatro.ultimatetv.entity;

import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * The record of one song play, as the song player's trace hands it to its TraceListener when the
 * play ends.
 */
public class SongTraceData {

    public KGMusic kgMusic;
    public SongInfo songInfo;
    /** Position (ms) the play ended at. */
    public long position;
    /** Quality that was played. */
    public int quality;
    /** 1 local file, 3 network stream, 4 cached file. */
    public int playType;
    /** The player's status when the trace closed (8 = completed, the player's completed status). */
    public int playState;
    /** 1 local/no buffering, 4 no network, 6 downloaded with info, 7 downloaded. */
    public int bufferState;
    /** Milliseconds the song was actually heard. */
    public long actualPlayTime;
    public boolean magicSound;
    public boolean userChangeQuality;
    /** The play ended on an error. */
    public boolean error;
    /** The song reached its end. */
    public boolean completed;

    public KGMusic getKgMusic() {
        return kgMusic;
    }

    /** How the song was played: "1" local, "3" network, "4" cache. */
    public String getPlayState() {
        return String.valueOf(playType);
    }

    /** How the play ended: "2" error, "1" completed, "0" stopped or switched before the end. */
    public String getFinalState() {
        return error ? "2" : (completed ? "1" : "0");
    }

    @Override
    public String toString() {
        return "SongTraceData{songId=" + (kgMusic == null ? null : kgMusic.getSongId()) + ", position=" + position
                + ", quality=" + quality + ", playType=" + playType + ", bufferState=" + bufferState
                + ", actualPlayTime=" + actualPlayTime + ", final=" + getFinalState() + "}";
    }
}
