package com.zaltatro.common.player.audioplayer;

/**
 * Base of the audio player's native effects: holds the native effect handle (0 = none).
 */
public abstract class AudioPlayerEffectBase {
    protected long _cid = 0;
}
