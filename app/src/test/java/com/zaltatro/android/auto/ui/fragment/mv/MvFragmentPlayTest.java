package com.zaltatro.android.auto.ui.fragment.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.base.FragmentLauncher;
import app.evmedor.PlaySourceTracker2;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A song list's MV button opens the MV page (MvFragment.startMvBySongList), which plays the song's MV; the page
 * asks a signed-out user to sign in first (the program's rule), so the test signs in by its own call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvFragmentPlayTest {

    @Test
    public void theSongsMvPlaysOnTheMvPage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ServerFixture.startHome();
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002"})
                .blockingFirst().getData().list;

        ServerFixture.signIn("u1");
        MvFragment.startMvBySongList(null, songs, songs.get(0).getMvId(), null, new PlaySourceTracker2());
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof MvFragment
                && UltimateMvPlayer.getInstance().isPlaying());
        assertEquals(songs.get(0).getMvId(), UltimateMvPlayer.getInstance().getCurMv().getMvId());
        UltimateMvPlayer.getInstance().pause();
        assertFalse(UltimateSongPlayer.getInstance().isPlaying());
        fixture.stop();
    }
}
