/*
 * Lazy singleton holder. Double-checked locking on a volatile field creates the shared KTV player
 * once, even when first calls arrive concurrently.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class UltimateKtvPlayer {
    private static volatile IUltimateKtvPlayer ultimateKtvPlayer;

    public static IUltimateKtvPlayer getInstance() {
        if (ultimateKtvPlayer == null) {
            synchronized (UltimateKtvPlayer.class) {
                if (ultimateKtvPlayer == null) {
                    ultimateKtvPlayer = new UltimateKtvPlayerImpl();
                }
            }
        }
        return ultimateKtvPlayer;
    }
}
