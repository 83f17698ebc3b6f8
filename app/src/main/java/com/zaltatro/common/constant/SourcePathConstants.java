package com.zaltatro.common.constant;

/**
 * Play-source paths of pages that start playback themselves (the steps of a path are joined by "/").
 */
public final class SourcePathConstants {

    /** The local-music page under "mine". */
    public static final String LOCAL_MUSIC = "/我的/本地音乐";

    private SourcePathConstants() {
    }
}
