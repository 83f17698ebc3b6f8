package com.zaltatro.android.auto.channel.strategy;

/**
 * Sends the playing song to the car dashboard.
 */
public interface ChannelDashboard {
    void sendKugouMusicSource();
    void sendMusicName(String name);
    void sendMusicAlbum(String albumUrl);
    void sendPlayProgress(long start, long end);
    void sendPlayState(boolean isPlaying);
}
