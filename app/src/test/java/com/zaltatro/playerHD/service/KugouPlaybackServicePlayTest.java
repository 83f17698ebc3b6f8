/*
 * Runs KugouPlaybackService under Robolectric with two small WAV files known to ShadowMediaPlayer.
 * The test binds to the service, sets a two-song queue, and then sends "next", "previous" and
 * "pause" as start commands. After each step it checks the path, queue position and play state
 * through the bound IPlaybackService. setUp mounts storage and clears the "Music" preferences
 * first. The test then drains the service's background looper and the main looper, so that
 * create-time restore work and posted playback work have finished before it acts.
 */
package com.zaltatro.playerHD.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The tablet playback service plays local files of the music folder: bound as the main screen
 * binds it (its IPlaybackService), a queue of two WAVs plays the first; the "next", "previous"
 * and "pause" commands (widget/notification) move through the queue and pause it.
 */
@RunWith(RobolectricTestRunner.class)
public class KugouPlaybackServicePlayTest {

    /**
     * New files written by setUp before each test.
     */
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // the device's storage (the music folder) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no queue saved by an earlier run (the service restores it on create)
        RuntimeEnvironment.getApplication().getSharedPreferences("Music", 0).edit().clear().commit();
        first = writeWav("htest_one.wav");
        second = writeWav("htest_two.wav");
    }

    private static File writeWav(String name) throws Exception {
        File dir = new File(PathConstants.DOWNLOAD_DIR);
        // mkdirs is needed because the folder may not exist yet on the test file system.
        dir.mkdirs();
        File f = new File(dir, name);
        // A 44-byte header with only the "RIFF", "WAVEfmt " and "data" markers at offsets 0, 8 and
        // 36. Every other header field stays zero, and 8000 zero bytes of data follow.
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(header);
            out.write(new byte[8000]);
        }
        // ShadowMediaPlayer plays only sources registered with it. This gives the path a 30000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        return f;
    }

    private static KGSong song(File file) {
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(file.getAbsolutePath());
        // The display name is the file name without ".wav", for example htest_one.
        song.setDisplayName(file.getName().replace(".wav", ""));
        song.setExtName("wav");
        return song;
    }

    /**
     * Each command reaches onStartCommand with its own startId. The main looper is then drained so
     * the playback work it posts is done before the asserts.
     */
    private static void command(ServiceController<KugouPlaybackService> controller, String command, int startId) {
        controller.withIntent(new Intent().putExtra("command", command)).startCommand(0, startId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsLocalQueueAndObeysCommands() throws Exception {
        ServiceController<KugouPlaybackService> controller = Robolectric.buildService(KugouPlaybackService.class).create();
        KugouPlaybackService service = controller.get();
        // The asserts read state through this binder, as a bound client would, not through the
        // service object.
        IPlaybackService remote = (IPlaybackService) service.onBind(new Intent(service, KugouPlaybackService.class));
        // the service restores its saved queue on its background thread at create: let that end first
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only live loopers on the thread with exactly this name are drained, and the match
            // depends on its exact capitalisation.
            if (looper.getThread().isAlive()
                    && "KugouPLaybackService$backgroundThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // The main looper is drained next, for anything the restore posted back to it.
        shadowOf(Looper.getMainLooper()).idle();

        service.setQueue(new KGSong[] {song(first), song(second)}, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 was given, so the first file is current and already playing without a separate
        // play call.
        assertEquals(first.getAbsolutePath(), remote.getPath());
        assertTrue(remote.isPlaying());

        command(controller, "next", 1);
        assertEquals(1, remote.getQueuePosition());
        assertEquals(second.getAbsolutePath(), remote.getPath());
        assertTrue(remote.isPlaying());

        // From position 1, "previous" returns to position 0 and starts the first file again.
        command(controller, "previous", 2);
        assertEquals(0, remote.getQueuePosition());
        assertEquals(first.getAbsolutePath(), remote.getPath());
        assertTrue(remote.isPlaying());

        command(controller, "pause", 3);
        assertFalse(remote.isPlaying());
        // Destroys the service so its lifecycle ends inside the test.
        controller.destroy();
    }
}
