package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.ultimatetv.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The alarm playback service's binder reports the play mode it was given (1 list loop, 2 single
 * loop, 3 shuffle) and falls back to list loop for an unknown mode. Playing at an index past the
 * queue opens no song. A net song whose file is in the song table as a local copy plays that copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmPlaybackServicePlayModeTest {

    @Test
    public void binderReportsPlayModeGiven() throws Exception {
        AlarmPlaybackService service = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        IAlarmPlaybackService binder = (IAlarmPlaybackService) service.onBind(new Intent());
        binder.setPlayMode(3);
        assertEquals(3, binder.getPlayMode());
        binder.setPlayMode(2);
        assertEquals(2, binder.getPlayMode());
        binder.setPlayMode(7);
        assertEquals(1, binder.getPlayMode());
    }

    @Test
    public void playAtIndexPastQueueOpensNoSong() throws Exception {
        ContextProvider.get().setContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlarmPlaybackService service = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        IAlarmPlaybackService binder = (IAlarmPlaybackService) service.onBind(new Intent());
        KGSong song = new KGSong();
        song.setDisplayName("a - b");
        binder.enqueue(new KGSong[]{song}, false);
        binder.playAt(5, false);
        assertEquals(-1, binder.getAudioId());
    }

    @Test
    public void netSongWithLocalCopyOpensTheLocalFile() throws Exception {
        ContextProvider.get().setContext(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm_song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // the downloaded copy of the song is in the song table as a local file
        SongDao.insertSong("ab12", "mp3", "a - b", "b", "", "a", 30000, 1000, 128, file.getAbsolutePath(), 1);
        AlarmPlaybackService service = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        IAlarmPlaybackService binder = (IAlarmPlaybackService) service.onBind(new Intent());
        KGSong song = new KGSong();
        song.setType(1);
        song.setHashValue("ab12");
        song.setExtName("mp3");
        song.setTrackName("b");
        song.setFilePath(file.getAbsolutePath());
        binder.enqueue(new KGSong[]{song}, false);
        binder.playAt(0, false);
        assertEquals("b", binder.getTrackName());
    }
}
