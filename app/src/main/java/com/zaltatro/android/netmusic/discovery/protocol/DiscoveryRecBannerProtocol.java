package com.zaltatro.android.netmusic.discovery.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;

/**
 * The discovery page's recommendation banner data (config phone.discovery_banner_url), kept in the cache folder.
 */
public class DiscoveryRecBannerProtocol {

    private final DiscoveryRecCache cache;

    public DiscoveryRecBannerProtocol(Context context) {
        cache = new DiscoveryRecCache(context, ConfigKeys.DISCOVERY_BANNER_URL, "discovery_rec_banner.json");
    }

    /** The JSON answer (kept one unless force), or null when none could be had. */
    public String request(boolean force) throws Exception {
        return cache.request(force);
    }
}
