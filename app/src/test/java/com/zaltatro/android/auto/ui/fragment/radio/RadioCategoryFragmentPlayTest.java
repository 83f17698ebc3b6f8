package com.zaltatro.android.auto.ui.fragment.radio;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.radio.radiocategory.RadioCategoryFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The radio page, opened as the home page's music-radio "more" opens it, lists the channels; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioCategoryFragmentPlayTest {

    @Before
    public void setUp() {
        // the player page of an earlier test of this JVM stays on the shared song player, and its cover turn (an
        // endless animation, PlayerMachineDelegate) starts again with each song: without this, one idle runs frame
        // after frame until the song has ended
        ServerFixture.pauseFramesAndPassClickGuard();
    }

    @Test
    public void aTappedChannelPlaysItsSongs() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        ServerFixture.signIn("u1");
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();

        FragmentLauncher.startFragment(RadioCategoryFragment.class, new Bundle());
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof RadioCategoryFragment
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Road Radio") != null);
        View tile = ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Road Radio");
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        ServerFixture.waitFor(() -> player.isPlaying() && PlayerManager.getInstance().getCurRadio() != null);
        assertEquals("8001", PlayerManager.getInstance().getCurRadio().radioId);
        assertEquals("1001", player.getCurPlaySong().songId);
        assertEquals(3, player.getQueueSize());
        player.pause();
        fixture.stop();
    }
}
