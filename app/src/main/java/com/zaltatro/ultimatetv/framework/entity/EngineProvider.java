package com.zaltatro.ultimatetv.framework.entity;

/**
 * An MV file for the download engine: the MV id, the quality chosen and its URL (the cache key is
 * built from id and quality).
 */
public class EngineProvider {

    private final String id;
    private final int quality;
    private final String url;

    public EngineProvider(String id, int quality, String url) {
        this.id = id;
        this.quality = quality;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public int getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "EngineProvider{id='" + id + "', quality=" + quality + ", url='" + url + "'}";
    }
}
