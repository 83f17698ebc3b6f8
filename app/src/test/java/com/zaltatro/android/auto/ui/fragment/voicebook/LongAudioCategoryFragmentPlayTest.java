package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment;
import com.zaltatro.android.widget.home.HomeBaseDataView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * From the home's Audiobooks tab, the hot-rank group's title opens the audiobook rank (its ranks from the server's
 * switches); a program of the rank opens its chapters and a tapped chapter plays (the program and the chapter drawn in
 * the window); the played programs are kept in the audiobook history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LongAudioCategoryFragmentPlayTest {

    @Test
    public void theRankOpensFromTheHomeAndPlayedChaptersAreKeptInTheHistory() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the clock moves past the last tap an earlier test of this JVM left in the pages' shared click guard
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // signed out while the tab loads (an earlier test of this JVM may have signed in)
        UserManager.getInstance().logout();
        ActivityController<MediaActivity> home = ServerFixture.startHomeWithStoppedPlayer();
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        View decor = home.get().getWindow().getDecorView();

        // the Audiobooks tab (frames run while the tab pager moves), moved to its hot-rank group
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "Audiobooks") != null);
        tap(ServerFixture.shownText(decor, "Audiobooks"));
        ServerFixture.waitFor(() -> ServerFixture.groupList(decor, "LONG_AUDIO_HOT_RANK") != null);
        RecyclerView list = ServerFixture.groupList(decor, "LONG_AUDIO_HOT_RANK");
        list.scrollToPosition(ServerFixture.groupAt(list, "LONG_AUDIO_HOT_RANK"));
        ServerFixture.waitFor(() -> rankGroup(decor) != null);
        // frames then run only as the test moves the clock (a playing page's endless animation would otherwise play
        // the chapter away in one idle)
        ShadowChoreographer.setPaused(true);
        tap(rankGroup(decor).getBinding().titleBar);
        // playing asks a signed-out user to sign in first
        ServerFixture.signIn("u1");

        // the history store (Room) is read off the main thread, as the bookshelf reads it
        ExecutorService io = Executors.newSingleThreadExecutor();
        for (String[] played : new String[][]{{"The Lighthouse Keeper", "Chapter 2: The Boat", "la1c2", "4001"},
                {"The Salt Road Mystery", "Chapter 1: The Empty Inn", "la5c1", "4005"}}) {
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof LongAudioCategoryFragment
                    && shown(played[0]) != null);
            ServerFixture.assertDrawnInWindow(drawn(played[0]));
            tap(drawn(played[0]));
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                    && shown(played[1]) != null);
            ServerFixture.assertDrawnInWindow(shown(played[1]));
            tap(shown(played[1]));
            ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null
                    && played[2].equals(player.getCurPlaySong().songId));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the player notes a program in the history off the main thread once its chapter plays: the user listens
            // until it is noted
            ServerFixture.waitFor(() -> io.submit(() -> UltimateTv.getInstance()
                    .queryLongAudioHistoryByIds(Arrays.asList(played[3])).size()).get() == 1);
            home.get().onBackPressed();
        }
        player.pause();
        ServerFixture.waitFor(() -> io.submit(() -> UltimateTv.getInstance()
                .queryLongAudioHistoryByIds(Arrays.asList("4001", "4005")).size()).get() == 2);
        io.shutdown();
        fixture.stop();
    }

    /**
     * The hot-rank group once it shows its rank as bound now, or null: the tab's page may bind its groups anew (the
     * rows show the old items until the next layout), and a group bound anew holds stand-in song rows until its own
     * load, while its title's tap opens a song list.
     */
    private static HomeBaseDataView rankGroup(View decor) {
        RecyclerView groups = ServerFixture.groupList(decor, "LONG_AUDIO_HOT_RANK");
        View group = ServerFixture.shownText(decor, "小说热播榜");
        while (group != null && !(group instanceof HomeBaseDataView)) {
            group = (View) group.getParent();
        }
        return group == null || groups == null || groups.hasPendingAdapterUpdates()
                || ((HomeBaseDataView) group).getBinding().recyclerView.hasPendingAdapterUpdates()
                || ServerFixture.shownText(group, "The Lighthouse Keeper") == null ? null : (HomeBaseDataView) group;
    }

    /** The shown view with this text that the user sees (the rank's pager also holds its neighbour pages), or null. */
    private static View drawn(String s) {
        View page = FragmentLauncher.getCurrentFragment().getView();
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return shown(s);
    }

    private static View shown(String s) {
        return FragmentLauncher.getCurrentFragment() == null ? null : ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), s);
    }

    /** A tap on the clickable view holding the view, once the page's click guard lets it pass. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }
}
