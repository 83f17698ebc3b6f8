package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The playback service as the car system and the widgets command it: "command" extras togglepause, next and
 * previous drive the song queue, and the exit action takes the service out of the foreground. The program's own
 * Application starts (it sets up the song player); the test begins behind the licence check and the privacy
 * agreement (its own calls set both).
 */
@RunWith(RobolectricTestRunner.class)
public class KugouPlaybackServiceCommandTest {

    @Test
    public void commandsToggleSkipBackAndExit() throws Exception {
        MusicServer server = new MusicServer();
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        urls.put(100, server.baseUrl());
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        // the settings store as a fresh process opens it: its singleton may hold an earlier test's, with the queue
        // position and seek that test saved, which the start's restore (below) would take
        ReflectionHelpers.setStaticField(MMKV.class, "defaultInstance", null);
        // What the privacy dialog's agreement runs (SplashPureActivity): the player starts, the agreement is kept.
        KGCommonApplication.initPlayerData();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002", "1004"})
                .blockingFirst().getData().list;
        final IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        player.play(songs, 0, false);

        ServiceController<KugouPlaybackService> service = Robolectric.buildService(KugouPlaybackService.class).create();
        // the first song is loaded (its length known), and the start's restore of the saved queue position has run (1 s
        // after the queue is first set; a command before it was undone: the next song set back to the first), before
        // the first command
        waitFor(() -> player.getPlayDurationMs() > 0 && PlayerManager.getInstance().isResumed());
        command(service, "togglepause", 1);
        waitFor(player::isPlaying);
        assertEquals("1001", player.getCurPlaySong().songId);
        command(service, "togglepause", 2);
        waitFor(() -> !player.isPlaying());
        command(service, "next", 3);
        waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
        command(service, "previous", 4);
        waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));

        service.withIntent(new Intent("action_exit_app")).startCommand(0, 5);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        player.pause();
        server.shutdown();
    }

    private static void command(ServiceController<KugouPlaybackService> service, String command, int startId) {
        service.withIntent(new Intent().putExtra("command", command)).startCommand(0, startId);
    }

    /** Lets the main looper run (with its clock) until the condition holds; the player works on its own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
