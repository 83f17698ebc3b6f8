/*
 * Checks CorePlayer against Robolectric's MediaPlayer shadow. A dummy file is registered with a
 * 3000 ms duration, and the prepared listener starts playback. The test then waits for the
 * playing, paused and completed states in turn, advancing the main looper's clock as it polls.
 */
package com.zaltatro.common.player.kgplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The player wrapper plays a local file through the host's media player: prepare, start, pause, completion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CorePlayerPlayFileTest {

    @Test
    public void playsFileToTheEnd() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are never decoded; the shadow takes the duration from the media info
            // registered below.
            out.write(new byte[4096]);
        }
        // MediaInfo gives this path a 3000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final CorePlayer player = CorePlayer.createDefault();
        final boolean[] completed = {false};
        // Starting from the prepared callback makes prepareAsync lead straight into playback.
        player.setPreparedListener(mp -> mp.start());
        player.setCompletionListener(mp -> completed[0] = true);

        player.setDataSourceByPath(file.getAbsolutePath());
        player.prepareAsync();
        waitFor(player::isPlaying);
        assertEquals(3000, player.getDuration());

        player.pause();
        waitFor(() -> !player.isPlaying());
        player.start();
        // Resuming plays the rest of the 3000 ms, and completion fires once the advanced clock
        // passes the end.
        waitFor(() -> completed[0]);
        assertFalse(player.isPlaying());
        player.release();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds of real time, failing with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock on by 100 ms so the shadow's timed events
            // fire, and the 10 ms real sleep yields to any other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
