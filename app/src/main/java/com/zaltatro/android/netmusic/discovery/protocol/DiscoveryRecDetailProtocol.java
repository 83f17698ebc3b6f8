package com.zaltatro.android.netmusic.discovery.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;

/**
 * The discovery page's recommendation detail data (config phone.discovery_detail_url), kept in the cache folder.
 */
public class DiscoveryRecDetailProtocol {

    private final DiscoveryRecCache cache;

    public DiscoveryRecDetailProtocol(Context context) {
        cache = new DiscoveryRecCache(context, ConfigKeys.DISCOVERY_DETAIL_URL, "discovery_rec_detail.json");
    }

    /** The JSON answer (kept one unless force), or null when none could be had. */
    public String request(boolean force) throws Exception {
        return cache.request(force);
    }
}
