package com.zaltatro.playerHD.adapter;

/** Which playlists a playlist list shows: the local ones or the cloud ones. */
public enum AdapterMode {
    TYPE_LOCAL,
    TYPE_CLOUD
}
