package com.zaltatro.android.auto.ui.fragment.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.radio.radiocategory.RadioCategoryFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.block.TitleStrip;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * From the home's Radio tab, the music-radio group's title ("more") opens the radio page; a tapped channel plays as a
 * radio (the player in radio mode, as the home's radio card plays it), and so does a channel of the next group's tab;
 * the page's back closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioCategoryFragmentPlayTest {

    /** A tap on the clickable view holding the view. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The channel's tile, once drawn in the window, tapped (Android draws the frames that end a group page's scroll). */
    private static void tapTile(View page, String channel) throws Exception {
        View tile = ServerFixture.shownText(page, channel);
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        View shown = tile;
        ServerFixture.waitFor(() -> {
            for (View v = shown; v.getParent() instanceof View; v = (View) v.getParent()) {
                v.computeScroll();
            }
            try {
                ServerFixture.assertDrawnInWindow(shown);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        tile.performClick();
    }

    /** The first shown back button under the view, or null. */
    private static View shownBack(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.img_back) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownBack(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTappedChannelPlaysItsSongs() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the clock moves past the last tap an earlier test of this JVM left in the pages' shared click guard
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ActivityController<MediaActivity> home = ServerFixture.startHomeWithStoppedPlayer();
        ServerFixture.signIn("u1");
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();

        // the home's Radio tab (frames run while the tab pager moves), then the title of its music-radio group
        View decor = home.get().getWindow().getDecorView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "Radio") != null);
        tap(ServerFixture.shownText(decor, "Radio"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "Music radio") != null);
        // frames then run only as the test moves the clock: the player page of an earlier test of this JVM stays on
        // the shared song player, and its cover turn (an endless animation) would play the song away in one idle
        ShadowChoreographer.setPaused(true);
        View title = ServerFixture.shownText(decor, "Music radio");
        while (!(title instanceof TitleStrip)) {
            title = (View) title.getParent();
        }
        title.performClick();
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof RadioCategoryFragment
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Road Radio") != null);
        View page = FragmentLauncher.getCurrentFragment().getView();
        tapTile(page, "Road Radio");
        ServerFixture.waitFor(() -> player.isPlaying() && PlayerManager.getInstance().getCurRadio() != null);
        assertEquals("8001", PlayerManager.getInstance().getCurRadio().radioId);
        assertEquals("1001", player.getCurPlaySong().songId);
        assertEquals(3, player.getQueueSize());
        assertTrue(PlayerManager.getInstance().isRadioMode());

        ServerFixture.tap(ServerFixture.shownText(page, "Relaxing"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(page, "Calm Radio") != null);
        tapTile(page, "Calm Radio");
        ServerFixture.waitFor(() -> player.isPlaying() && "1007".equals(player.getCurPlaySong().songId));
        assertEquals("8002", PlayerManager.getInstance().getCurRadio().radioId);
        assertTrue(PlayerManager.getInstance().isRadioMode());

        // the page's back (the one a user sees first) closes it
        View back = shownBack(page);
        ServerFixture.assertDrawnInWindow(back);
        ServerFixture.tap(back);
        ServerFixture.waitFor(() -> !(FragmentLauncher.getCurrentFragment() instanceof RadioCategoryFragment));
        player.pause();
        fixture.stop();
    }
}
