/*
 * getInstance returns one lazily created shared MV player, guarded by double-checked locking.
 * newInstance builds a separate player on each call; it is never cached or returned by
 * getInstance.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class UltimateMvPlayer {
    private static volatile IUltimateMvPlayer sInstance;

    public static IUltimateMvPlayer getInstance() {
        if (sInstance == null) {
            synchronized (UltimateMvPlayer.class) {
                if (sInstance == null) {
                    sInstance = new UltimateMvPlayerImpl();
                }
            }
        }
        return sInstance;
    }

    public static IUltimateMvPlayer newInstance() {
        return new UltimateMvPlayerImpl();
    }
}
