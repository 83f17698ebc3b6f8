/*
 * Both tests start the app through KGApplicationManager, create a player with newInstance(1) and
 * init it, then open or close effects and read the current effect mode. A mode of -1 is what the
 * player reports when no effect is open.
 */
package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The effect zone's open/close of a sound effect through
 * UltimateSongPlayer -> SongPlayerImpl -> NewSongPlayerManager -> SpatialEffectManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundEffectTest {

    @Test
    public void openedEffectIsCurrentAndOnlyItsOwnCloseCloses() {
        KGApplicationManager.getInstance().onApplicationCreateFore(RuntimeEnvironment.getApplication(), false);
        IUltimateSongPlayer player = UltimateSongPlayer.newInstance(1);
        player.init();

        // type 1 is in the built-in effect list (3D), not a VIP effect
        assertEquals(0, player.openSoundEffect(1));
        assertEquals(1, player.getCurEffectMode());
        // Closing type 2 while type 1 is open returns false and leaves type 1 in place. Only
        // closing 1 returns true and resets the mode to -1.
        assertFalse(player.closeSoundEffect(2));
        assertTrue(player.closeSoundEffect(1));
        assertEquals(-1, player.getCurEffectMode());
    }

    @Test
    public void unknownEffectTypeIsRefused() {
        KGApplicationManager.getInstance().onApplicationCreateFore(RuntimeEnvironment.getApplication(), false);
        IUltimateSongPlayer player = UltimateSongPlayer.newInstance(1);
        player.init();

        // Opening an unknown type returns 8 rather than 0, and the current mode stays -1, so the
        // refusal opens nothing.
        assertEquals(8, player.openSoundEffect(77));
        assertEquals(-1, player.getCurEffectMode());
    }
}
