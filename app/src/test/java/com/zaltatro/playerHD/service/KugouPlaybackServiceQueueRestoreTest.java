/*
 * Saves a queue in the "Music" preferences whose only song path is set in ShadowMediaPlayer to
 * fail with IOException. The test then creates KugouPlaybackService and gives it a one-song queue
 * of a real WAV before the background restore is let run. Next it pauses and sends "togglepause".
 * Through the bound IPlaybackService it checks that the caller's song is still the current path
 * and is playing again. idleBackground drains the service's background looper and then the main
 * looper. It is called after each step that could bring the saved queue back.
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
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tablet playback service keeps a queue the caller set after it started: the saved queue it
 * could not bring back at start (its song's file is gone) is not brought back over it later, when
 * "toggle pause" resumes the caller's song.
 */
@RunWith(RobolectricTestRunner.class)
public class KugouPlaybackServiceQueueRestoreTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted so local paths can play, and the saved queue is cleared so the test
        // writes exactly the state it needs.
        RuntimeEnvironment.getApplication().getSharedPreferences("Music", 0).edit().clear().commit();
    }

    /**
     * The WAV is a 44-byte header with only the three chunk markers set, followed by 8000 zero
     * bytes. It is registered with ShadowMediaPlayer at 30000 ms with no preparation delay.
     */
    private static File writeWav(String name) throws Exception {
        File dir = new File(PathConstants.DOWNLOAD_DIR);
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(header);
            out.write(new byte[8000]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        return f;
    }

    private static KGSong song(File file) {
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(file.getAbsolutePath());
        song.setDisplayName(file.getName().replace(".wav", ""));
        song.setExtName("wav");
        return song;
    }

    /** Lets the services' background threads (the restore at start) finish their work. */
    private static void idleBackground() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only live loopers on the thread with exactly this name are drained.
            if (looper.getThread().isAlive()
                    && "KugouPLaybackService$backgroundThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // The main looper goes last, so work the background thread posted to it also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queueSetAfterStartIsNotReplacedBySavedQueue() throws Exception {
        File mine = writeWav("htest_restore_mine.wav");
        // an earlier run saved a queue whose song's file is gone since
        String gone = new File(PathConstants.DOWNLOAD_DIR, "htest_restore_gone.wav").getAbsolutePath();
        // The file is never written, and this registration makes the shadow player fail on the
        // path the way a deleted file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
        // The entry is stored as JSON with these keys. Only its path matters here, and the other
        // fields are zero or empty.
        JSONObject saved = new JSONObject().put("id", 0).put("displayname", "htest_restore_gone")
                .put("hashvalue", "").put("mp3size", 0).put("m4asize", 0).put("duration", 0).put("mime", "")
                .put("type", 0).put("playlistid", 0).put("path", gone).put("fileid", 0).put("weight", 0);
        // "queue" holds a one-entry JSON array, and "curpos" 0 selects its only entry.
        RuntimeEnvironment.getApplication().getSharedPreferences("Music", 0).edit()
                .putString("queue", new JSONArray().put(saved).toString()).putInt("curpos", 0).commit();

        ServiceController<KugouPlaybackService> controller = Robolectric.buildService(KugouPlaybackService.class).create();
        KugouPlaybackService service = controller.get();
        IPlaybackService remote = (IPlaybackService) service.onBind(new Intent(service, KugouPlaybackService.class));
        // The queue is set before idleBackground, so it is already in place when the pending
        // restore runs on the background thread.
        service.setQueue(new KGSong[] {song(mine)}, 0, false);
        idleBackground();
        // After the restore has had its turn, the caller's song is still current.
        assertEquals(mine.getAbsolutePath(), remote.getPath());

        // The song is paused first so that "togglepause" has a paused song to resume.
        controller.withIntent(new Intent().putExtra("command", "pause")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(remote.isPlaying());
        controller.withIntent(new Intent().putExtra("command", "togglepause")).startCommand(0, 2);
        // idleBackground is used here instead of only the main looper, so any restore the resume
        // triggers on the background thread runs before the asserts.
        idleBackground();
        assertEquals(mine.getAbsolutePath(), remote.getPath());
        // The same path is now playing again, which shows the caller's song resumed and not the
        // saved one.
        assertTrue(remote.isPlaying());
        controller.destroy();
    }
}
