/*
 * Lazy singleton holder. Double-checked locking on a volatile field creates one shared opus
 * player, even when first calls arrive concurrently.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public final class UltimateOpusPlayer {
    private static volatile IUltimateOpusPlayer ultimateOpusPlayer;

    public static IUltimateOpusPlayer getInstance() {
        if (ultimateOpusPlayer == null) {
            synchronized (UltimateOpusPlayer.class) {
                if (ultimateOpusPlayer == null) {
                    ultimateOpusPlayer = new UltimateOpusPlayerImpl();
                }
            }
        }
        return ultimateOpusPlayer;
    }
}
