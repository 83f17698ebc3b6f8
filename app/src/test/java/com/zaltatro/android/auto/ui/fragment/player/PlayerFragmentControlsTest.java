package com.zaltatro.android.auto.ui.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * The car player page, opened over the home activity while songs play: it shows the playing song and its lyric,
 * and its pause/play, next and previous buttons drive the song player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerFragmentControlsTest {

    @Test
    public void buttonsDriveThePlayerAndTheLyricShows() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the page turns its cover while a song plays (an endless animation): frames run only as the test moves the
        // clock, not one after another each moving it (which would play the whole song away in one idle)
        ShadowChoreographer.setPaused(true);
        // the pages' shared click guard keeps the last tap's time, and an earlier test of this JVM may have tapped at a
        // later clock time than this test's clock starts at: move the clock past it before anything starts
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the song player as the program's start sets it up
        UltimateSongPlayer.getInstance().init();
        // the playback service the program binds to (Android creates it on the bind) answers with its own binder
        Application app = RuntimeEnvironment.getApplication();
        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KugouPlaybackService.class), service.onBind(new Intent()));
        PlayerManager.getInstance().checkServiceBinded();
        Robolectric.buildActivity(MediaActivity.class).setup();
        // behind the licence check (its refusal lands while the start runs): the state after a successful one
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        // playing asks a signed-out user to sign in first (the program's rule): the test signs in by its own call
        User user = new User();
        user.userId = "u1";
        user.token = "t1";
        UserManager.getInstance().saveUser(user, false);
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002", "1003"})
                .blockingFirst().getData().list;
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        player.play(songs, 0, true);
        ServerFixture.waitFor(player::isPlaying);

        FragmentLauncher.startFragment(PlayerFragment.class, null, false);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PlayerFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View root = FragmentLauncher.getCurrentFragment().getView();
        TextView name = root.findViewById(R.id.player_song_name);
        PlayerLyricView lyric = root.findViewById(R.id.player_lyric);
        ServerFixture.waitFor(() -> "Open Road".contentEquals(name.getText()) && lyric.getLyricData() != null);
        assertEquals("Open road ahead", String.join("", lyric.getLyricData().getWords()[0]).trim());

        click(root, R.id.player_play_lv);
        ServerFixture.waitFor(() -> !player.isPlaying());
        click(root, R.id.player_play_lv);
        ServerFixture.waitFor(player::isPlaying);

        click(root, R.id.player_next_lv);
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId)
                && songs.get(1).songName.contentEquals(name.getText()));
        click(root, R.id.player_pre_lv);
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));
        player.pause();
        fixture.stop();
    }

    /** A tap after the page's click guard has let the last one pass. */
    private static void click(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        root.findViewById(id).performClick();
    }
}
