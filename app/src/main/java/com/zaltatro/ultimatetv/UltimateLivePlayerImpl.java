package com.zaltatro.ultimatetv;

/**
 * The live-room player. The program opens no live room (live rooms are reached through the
 * drainage QR code on the phone), so nothing starts playback here and it reports what is true:
 * not playing.
 */
final class UltimateLivePlayerImpl implements IUltimateLivePlayer {

    private volatile boolean playing;

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
