/*
 * Holds the ConfigKey constants for the music-zone request addresses. Each string uses the
 * "phone.musiczone." prefix, which keeps these entries apart from those in ConfigKeys. Unlike
 * ConfigKeys, the fields are named in camel case.
 */
package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;

/**
 * Keys of the request urls of the music-zone (cloud playlist and nearby) protocols in the
 * server configuration.
 */
public final class UrlConfigs {

    /**
     * The private constructor makes this a holder of constants only.
     */
    private UrlConfigs() {
    }

    public static final ConfigKey MusicZoneAddPlayListUrl = new ConfigKey("phone.musiczone.add_playlist_url");
    public static final ConfigKey MusicZoneDeletePlayListUrl = new ConfigKey("phone.musiczone.delete_playlist_url");
    public static final ConfigKey MusicZoneEditPlayListUrl = new ConfigKey("phone.musiczone.edit_playlist_url");
    public static final ConfigKey MusicZoneEditPlayListImageUrl = new ConfigKey("phone.musiczone.edit_playlist_image_url");
    public static final ConfigKey MusicZoneFavoritePlayListUrl = new ConfigKey("phone.musiczone.favorite_playlist_url");
    /**
     * This nearby address is a separate entry from the NEARBY_ keys in ConfigKeys.
     */
    public static final ConfigKey MusicZoneNearbyZoneUrl = new ConfigKey("phone.musiczone.nearby_zone_url");
}
