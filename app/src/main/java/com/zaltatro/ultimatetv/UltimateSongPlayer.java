/*
 * getInstance lazily creates one shared song player of type 1 under double-checked locking.
 * newInstance builds a fresh, uncached player of any given type and logs the type in debug builds;
 * it never replaces the shared instance.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.util.KGLog;

@Keep
public final class UltimateSongPlayer {
    private static volatile IUltimateSongPlayer sInstance;

    public static IUltimateSongPlayer getInstance() {
        if (sInstance == null) {
            synchronized (UltimateSongPlayer.class ) {
                if (sInstance == null) {
                    sInstance = new SongPlayerImpl(1);
                }
            }
        }
        return sInstance;
    }

    public static IUltimateSongPlayer newInstance(int playerType) {
        if (KGLog.DEBUG) {
            KGLog.d("UltimateSongPlayer", String.format("newInstance, playerType: [%d]", playerType));
        }
        return new SongPlayerImpl(playerType);
    }
}
