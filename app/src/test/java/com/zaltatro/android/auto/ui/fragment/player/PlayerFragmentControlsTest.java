package com.zaltatro.android.auto.ui.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        // the page turns its cover while a song plays (an endless animation)
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ServerFixture.startHome();
        ServerFixture.signIn("u1");
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002", "1003"})
                .blockingFirst().getData().list;
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        // the program takes the audio focus before it plays (as the page's play button does)
        assertEquals(1, PlayerManager.getInstance().checkPlayPermission(true, "player"));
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
