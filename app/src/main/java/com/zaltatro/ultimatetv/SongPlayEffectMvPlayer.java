/*
 * Static factory: each create call returns a new, uncached player implementation wired to the
 * given MvPlayCallback.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class SongPlayEffectMvPlayer {

    public static ISongPlayEffectMvPlayer create(ISongPlayEffectMvPlayer.MvPlayCallback callback) {
        return new SongPlayEffectMvPlayerImpl(callback);
    }
}
