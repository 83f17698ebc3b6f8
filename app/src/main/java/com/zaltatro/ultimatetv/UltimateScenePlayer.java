/*
 * Holds one lazily created scene player shared by all callers. Double-checked locking on a
 * volatile field creates it only once.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public class UltimateScenePlayer {
    private static volatile IUltimateScenePlayer sInstance;

    public static IUltimateScenePlayer getInstance() {
        if (sInstance == null) {
            synchronized (UltimateScenePlayer.class ) {
                if (sInstance == null) {
                    sInstance = new UltimateScenePlayerImpl();
                }
            }
        }
        return sInstance;
    }
}
