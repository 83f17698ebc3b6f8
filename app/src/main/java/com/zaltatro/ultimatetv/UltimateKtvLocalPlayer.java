/*
 * Lazy singleton holder. getInstance creates one shared player on the first call using
 * double-checked locking, and the volatile field makes the finished instance visible to other
 * threads.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class UltimateKtvLocalPlayer {
    private static volatile IUltimateKtvLocalPlayer ultimateKtvLocalPlayer;

    public static IUltimateKtvLocalPlayer getInstance() {
        if (ultimateKtvLocalPlayer == null) {
            synchronized (UltimateKtvLocalPlayer.class) {
                if (ultimateKtvLocalPlayer == null) {
                    ultimateKtvLocalPlayer = new UltimateKtvLocalPlayerImpl();
                }
            }
        }
        return ultimateKtvLocalPlayer;
    }
}
