/*
 * Holds one lazily created live player shared by all callers. Double-checked locking on a volatile
 * field creates it only once.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class UltimateLivePlayer {
    private static volatile IUltimateLivePlayer sInstance;

    public static IUltimateLivePlayer getInstance() {
        if (sInstance == null) {
            synchronized (UltimateLivePlayer.class ) {
                if (sInstance == null) {
                    sInstance = new UltimateLivePlayerImpl();
                }
            }
        }
        return sInstance;
    }
}
