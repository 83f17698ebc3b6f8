package com.zaltatro.android.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The lock screen shows the song that plays, and its play and next buttons command the song player. The test
 * begins behind the licence check and the privacy agreement (its own calls set both).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private MusicServer server;

    @Before
    public void setUp() throws Exception {
        server = new MusicServer();
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        urls.put(100, server.baseUrl());
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        // signed out, as a fresh process starts (an earlier test of this JVM may have signed in)
        UserManager.getInstance().logout();
        KGCommonApplication.initPlayerData();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the playback service the program binds to answers with its own binder
        Application app = RuntimeEnvironment.getApplication();
        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KugouPlaybackService.class), service.onBind(new Intent()));
        PlayerManager.getInstance().checkServiceBinded();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        UltimateSongPlayer.getInstance().pause();
        server.shutdown();
    }

    @Test
    public void showsThePlayingSongAndItsButtonsCommandThePlayer() throws Exception {
        PlaybackServiceUtil.playAll(RuntimeEnvironment.getApplication(),
                Arrays.asList(song("1001", "Open Road"), song("1002", "Highway Rain")), 0, 0L, false);
        LockScreenActivity page = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertEquals("Open Road", ((TextView) page.findViewById(R.id.song_title_text)).getText().toString());

        final IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        // the buttons of the lock view the page shows in its pager; the page ignores a play tap while the song first
        // loads: the user taps once it is loaded (it has a length)
        View lock = page.findViewById(R.id.lock_screen_view_pager);
        waitFor(PlaybackServiceUtil::isDataSourcePrepared);
        lock.findViewById(R.id.toggle_button).performClick();
        waitFor(player::isPlaying);

        lock.findViewById(R.id.next_button).performClick();
        waitFor(() -> player.getCurPlaySong() != null && "1002".equals(player.getCurPlaySong().songId));
        assertEquals("Highway Rain", PlaybackServiceUtil.getTrackName());
    }

    private static KGSong song(String id, String name) {
        KGSong song = new KGSong();
        song.setHashValue(id);
        song.setTrackName(name);
        song.setArtistName("Singer");
        return song;
    }

    /** Lets the main looper's clock run (the page's skip waits 200 ms on its own thread) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("lockscreen thread".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}
