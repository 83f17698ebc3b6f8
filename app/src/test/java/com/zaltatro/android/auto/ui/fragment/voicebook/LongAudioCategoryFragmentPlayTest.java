package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.evmedor.PlaySourceTracker2;

/**
 * The audiobook category page (opened with the server's category tags, as the audiobook classify view opens it)
 * lists the programs of a tag; a program opens its chapter list and a tapped chapter plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LongAudioCategoryFragmentPlayTest {

    @Test
    public void aProgramOfTheCategoryOpensAndItsChapterPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        ServerFixture.signIn("u1");
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        List<LongAudioCategoryTag> tags = UltimateLongAudioApi.getCategoryTag("android").blockingFirst().getData().getList();

        LongAudioCategoryFragment.Companion.startByCategory(tags, 0, new PlaySourceTracker2());
        ServerFixture.waitFor(() -> shown("The Lighthouse Keeper") != null);
        tap(shown("The Lighthouse Keeper"));

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && shown("Chapter 1: The Storm") != null);
        tap(shown("Chapter 1: The Storm"));
        ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null);
        assertEquals("la1c1", player.getCurPlaySong().songId);
        player.pause();
        fixture.stop();
    }

    private static View shown(String s) {
        return FragmentLauncher.getCurrentFragment() == null ? null : ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), s);
    }

    /** A tap on the list row that shows the view, once the page's click guard lets it pass. */
    private static void tap(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }
}
