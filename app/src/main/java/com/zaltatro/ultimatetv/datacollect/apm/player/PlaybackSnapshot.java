/*
 * Holds a mutable record of a player's state at one moment: whether it was prepared and looping,
 * which source it played, and a timestamp. The constructor sets every field, and each one can be
 * replaced later through its setter.
 */
package com.zaltatro.ultimatetv.datacollect.apm.player;

public class PlaybackSnapshot {

    private boolean prepared;
    private boolean looping;
    private String sourceUrl;

    private long timestamp;

    /**
     * No argument is checked, so a null source URL is stored as given.
     */
    public PlaybackSnapshot(boolean prepared, boolean looping, String sourceUrl, long timestamp) {
        this.prepared = prepared;
        this.looping = looping;
        this.sourceUrl = sourceUrl;
        this.timestamp = timestamp;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isLooping() {
        return looping;
    }
}
