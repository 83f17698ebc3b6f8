package com.zaltatro.framework.statistics.constant;

/**
 * Source names that statistics records carry: where a song was found or played from.
 */
public class StatisticsConstants {

    /** Root of every source path. */
    public static final String SOURCE_ROOT = "/乐库";

    public static final String DEFAULT_SOURCE = "未知来源";

    public static final String QUERY_SOURCE = "查询";

    public static final String SOURCE_SCAN = "扫描";

    public static final String LOCAL_MUSIC = "本地音乐";

    public static final String LOCAL_MUSIC_SOURCE = "/本地音乐";

    public static final String SOURCE_LOCAL_MUSIC = "/本地音乐";

    public static final String SOURCE_LOCAL_RANDOM_PLAY = "/本地音乐/随机播放";

    public static final String SOURCE_DOWNLOAD = "/下载";

    public static final String SOURCE_DOWNLOAD_MANAGER = "/下载管理";

    public static final String SOURCE_PLAYLIST = "/歌单";

    public static final String SONG_SOURCE_SINGER = "/歌手";

    public static final String FAV_PLAYLIST_NAME = "我喜欢";
}
