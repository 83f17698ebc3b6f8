package com.zaltatro.ultimatetv.entity;

/**
 * The lyric of the playing song kept beside the player: which song it is for, whether it was
 * loaded, and its cache file (the text is SongLyric's).
 */
public class SongLyricExtra extends SongLyric {
    private String id;
    private boolean loaded;
    private boolean fullFiltered;
    private String cacheFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** The whole lyric was filtered out. */
    public boolean isFullFiltered() {
        return fullFiltered;
    }

    public void setFullFiltered(boolean fullFiltered) {
        this.fullFiltered = fullFiltered;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }
}
