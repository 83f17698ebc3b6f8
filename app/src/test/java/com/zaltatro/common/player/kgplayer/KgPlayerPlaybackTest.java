/*
 * Checks KgPlayer's playback callbacks with a WAV file played through Robolectric's MediaPlayer
 * shadow. Both looper arguments are the main looper, so the test's clock advances drive every
 * step. A Recorder listener sets a flag for each callback. Each test registers a 1000 ms duration
 * with a 10 ms preparation delay, prepares, advances the clock and checks which flags are set. The
 * second test sets a loop count of 1 and expects completion only after a second full pass.
 */
package com.zaltatro.common.player.kgplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.player.manager.EmptyPlaybackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A local WAV through KgPlayer -> CorePlayer -> the engine stand-in (MediaPlayer): prepared,
 * auto-played, completed; a looped pass is not reported as completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KgPlayerPlaybackTest {
    /**
     * Holds the WAV files and removes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records three callbacks as flags, which the test reads on the same main thread that both
     * loopers run on.
     */
    private static class Recorder extends EmptyPlaybackListener {
        boolean prepared;
        boolean played;
        boolean completed;

        @Override
        public void onPrepared() {
            prepared = true;
        }

        @Override
        public void onPlay() {
            played = true;
        }

        @Override
        public void onCompletion() {
            completed = true;
        }
    }

    /**
     * Builds a 44-byte header with only the RIFF, "WAVEfmt " and "data" tags set and the size and
     * format fields left zero, followed by 8000 zero bytes. The shadow player takes its duration
     * from the registered media info, not from these bytes.
     */
    private File writeWav() throws Exception {
        File f = tmp.newFile("tone.wav");
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(header);
            out.write(new byte[8000]);
        }
        return f;
    }

    @Test
    public void localWavPlaysToCompletion() throws Exception {
        File wav = writeWav();
        // Registers a 1000 ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 10));
        Recorder recorder = new Recorder();
        KgPlayer player = new KgPlayer(0, Looper.getMainLooper(), Looper.getMainLooper(), recorder);

        player.setMediaSource(new LongAudioViewModel.Builder().setPath(wav.getAbsolutePath()).build());
        player.prepareAsync();
        // 50 ms passes the 10 ms preparation delay but not the 1000 ms end, so prepared and played
        // are set and completed is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertTrue(recorder.prepared);
        assertTrue(recorder.played);
        assertEquals(1000, player.getDuration());
        assertFalse(recorder.completed);

        // 1100 ms more carries playback past its 1000 ms end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(recorder.completed);
        assertTrue(player.isCompleted());
    }

    @Test
    public void loopPassIsNotReportedAsCompletion() throws Exception {
        File wav = writeWav();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 10));
        Recorder recorder = new Recorder();
        KgPlayer player = new KgPlayer(0, Looper.getMainLooper(), Looper.getMainLooper(), recorder);

        player.setMediaSource(new LongAudioViewModel.Builder().setPath(wav.getAbsolutePath()).build());
        player.setLoopCount(1);
        player.prepareAsync();
        // 1100 ms passes the end of the first pass, which, with the loop count of 1, is not
        // reported as completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(recorder.completed);

        // A second 1100 ms covers the next pass, and that pass ends in completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(recorder.completed);
    }
}
