package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SDK's song player plays songs of the server: it fetches each song's URL from the server and plays it; pause
 * stops it and next plays the following song of the queue. The test starts behind the licence check (its own call
 * sets the state after a successful authorisation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongPlayerImplPlayTest {

    @Test
    public void playsPausesAndGoesToNextSong() throws Exception {
        UltimateTv.onApplicationCreate(RuntimeEnvironment.getApplication());
        MusicServer server = new MusicServer();
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        urls.put(100, server.baseUrl());
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        // The host's media player knows every source as a 12 s track that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002"}).blockingFirst().getData().list;

        final IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        // the SDK's player alone: the program's start in an earlier test of this JVM added its player manager as a
        // listener (it pauses a play while the settings store holds no audio focus); it listens again after the test
        Field field = SongPlayerImpl.class.getDeclaredField("playStateListeners");
        field.setAccessible(true);
        List<SongPlayStateListener> listeners = (List<SongPlayStateListener>) field.get(player);
        List<SongPlayStateListener> program = new ArrayList<>(listeners);
        listeners.clear();
        try {
            player.init();
            player.play(songs, 0, true);
            waitFor(player::isPlaying);
            assertEquals("1001", player.getCurPlaySong().songId);

            player.pause();
            waitFor(() -> !player.isPlaying());

            player.next();
            waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
            player.pause();
            server.shutdown();
            assertEquals(2, player.getQueueSize());
        } finally {
            listeners.addAll(program);
        }
    }

    /** Runs the main looper until the condition holds (the player works on its own threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
