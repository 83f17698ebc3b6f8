package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.newcategory.HomeCategoryRepository;
import com.zaltatro.android.auto.ui.fragment.newcategory.NewCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerCategory;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The search page's entries, reached from the home's search box: the singer filters list the singers of the chosen
 * area and type, one opens and a song of theirs plays; the categories page lists the catalogue's categories and a
 * category's playlist opens and its song plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchEntriesRouteTest {
    private ActivityController<MediaActivity> home;

    /** The home goes (with its pages' event subscriptions) before the next test's home comes. */
    @After
    public void closeHome() {
        home.close();
    }

    @Test
    public void singerFiltersShowTheirSingersAndASongPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        openSearch(R.id.singer_entry, SingerCategoryFragment.class);
        View root = FragmentLauncher.getCurrentFragment().getView();
        // western male singers, then mainland female singers (the catalogue's Kai Ren, Lina Moor)
        tab(root, R.id.tab_bar, SingerCategory.SINGER_CATEGORIES.indexOf(SingerCategory.findByName("欧美男歌手")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(page(root), "Kai Ren") != null);
        assertNull(ServerFixture.shownText(page(root), "Lina Moor"));
        tab(root, R.id.tab_bar, SingerCategory.SINGER_CATEGORIES.indexOf(SingerCategory.findByName("内地女歌手")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(page(root), "Lina Moor") != null);
        assertNull(ServerFixture.shownText(page(root), "Kai Ren"));
        assertNull(ServerFixture.shownText(page(root), "The Night Drivers"));

        openAndPlay(page(root), "Lina Moor", SingerDetailFragment.class, "Paper Moon", "1006");
        fixture.stop();
    }

    @Test
    public void categoriesListTheirPlaylistsAndOnePlays() throws Exception {
        // the groups are cached for the process: start without them so the page asks the server
        HomeCategoryRepository.INSTANCE.setCachedGroupList(null);
        ServerFixture fixture = new ServerFixture();
        openSearch(R.id.category_entry, NewCategoryFragment.class);
        View root = FragmentLauncher.getCurrentFragment().getView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "Relax") != null);
        assertNotNull(ServerFixture.shownText(root, "Energy"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(page(root), "Country Miles") != null);

        tab(root, R.id.tab_layout, 1);
        ServerFixture.waitFor(() -> ServerFixture.shownText(page(root), "Calm") != null);
        assertNull(ServerFixture.shownText(page(root), "Drive Time"));
        openAndPlay(page(root), "Calm", SongListFragment2.class, "Slow River", "1008");
        fixture.stop();
    }

    /** From the home's search box to the search page, then the entry (drawn inside the window): its page shown. */
    private void openSearch(int entry, Class<?> page) throws Exception {
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        UltimateSongPlayer.getInstance().pause();
        ServerFixture.bindPlaybackService();
        home = ServerFixture.startHome();
        ServerFixture.signIn("u1");
        tap(FragmentLauncher.getCurrentFragment().requireActivity().findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View button = FragmentLauncher.getCurrentFragment().getView().findViewById(entry);
        ServerFixture.assertDrawnOnceSettled(button);
        tap(button);
        ServerFixture.waitFor(() -> page.isInstance(FragmentLauncher.getCurrentFragment())
                && FragmentLauncher.getCurrentFragment().getView() != null);
    }

    /** Taps the item, then on the page it opens the song, which plays. */
    private static void openAndPlay(View list, String item, Class<?> page, String song, String songId) throws Exception {
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        tapItem(list, item);
        ServerFixture.waitFor(() -> page.isInstance(FragmentLauncher.getCurrentFragment())
                && ServerFixture.dragToText(FragmentLauncher.getCurrentFragment().getView(), song) != null);
        tapItem(FragmentLauncher.getCurrentFragment().getView(), song);
        ServerFixture.waitFor(() -> player.isPlaying() && songId.equals(player.getCurPlaySong().songId));
        player.pause();
    }

    /** The pager's current page. */
    private static View page(View root) {
        ViewPager pager = root.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void tab(View root, int strip, int index) {
        tap(((SmartTabLayout) root.findViewById(strip)).getTabView(index));
    }

    /** Taps the list item showing this text. */
    private static void tapItem(View root, String text) {
        View view = ServerFixture.shownText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** A tap past the pages' click guard (a second after the last one). */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
