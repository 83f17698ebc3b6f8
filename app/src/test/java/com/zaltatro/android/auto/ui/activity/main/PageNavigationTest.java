package com.zaltatro.android.auto.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchResultPageAdapter;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.DayNightSettingFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.playerHD.R;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Pages open where the user taps them and close on back (the first start's guide, drawn in the window, is stepped
 * through and closed first): the 我的 tab's 设置 row opens the settings, a page shown
 * builds its content (深色模式 lists its options), and the page's own back view and the back key close the page in
 * front down to the home; the home's search entry, drawn in the window, opens the search page, and the hidden device
 * entry shows nothing over the tabs, which lie clear of the search entry; a singer of the New music tab opens the singer's page; the KTV tab's search button opens
 * the search page as a KTV search: the accompaniments of each keyword show on its K歌 tab; a later start shows the tabs
 * in the first start's order, on the tab chosen there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PageNavigationTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> home;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        home = ServerFixture.startHome();
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void pagesOpenFromTheHomeAndBackReturnsDownToIt() throws Exception {
        MediaActivity activity = home.get();
        // the first start's guide: its next-step button, drawn in the window, goes through its two steps and closes it
        View decor = activity.getWindow().getDecorView();
        for (String step : new String[]{"下一步(1/2)", "下一步(2/2)"}) {
            ServerFixture.waitFor(() -> ServerFixture.shownText(decor, step) != null
                    && ServerFixture.shownText(decor, step).getWidth() > 0);
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(decor, step));
            HomeTaps.tap(ServerFixture.shownText(decor, step));
        }
        assertNull(activity.findViewById(R.id.next_button));
        HomeTaps.openMineEntry(activity, R.id.layout_settings, AutoSettingFragment.class);
        ServerFixture.waitFor(() -> ServerFixture.shownText(front().getView(), "深色模式") != null);
        BaseFragment settings = front();
        HomeTaps.tap(ServerFixture.shownText(settings.getView(), "深色模式"));
        assertTrue(front() instanceof DayNightSettingFragment);
        // the page builds its options as it comes to the front
        assertNotNull(ServerFixture.shownText(front().getView(), "普通模式"));
        assertNotNull(ServerFixture.shownText(front().getView(), "跟随时间"));

        HomeTaps.tap(front().getView().findViewById(R.id.img_back));
        assertTrue(front() == settings && settings.isVisible());
        HomeTaps.back(activity);
        assertTrue(front() instanceof MainFragment && front().isVisible());
    }

    /** A later start shows the tabs in the first start's order, and the tab the user chose there shows its page. */
    @Test
    public void aLaterStartKeepsTheTabsOrderAndTheChosenTab() throws Exception {
        View first = home.get().getWindow().getDecorView();
        ServerFixture.tapTab(first, "Playlists", () -> playlistsChosen(home.get()));
        String tabs = tabNames(home.get());
        home.pause().stop().destroy();
        home = ServerFixture.startHome();
        // the home builds its tabs from the saved ones, and again as the server answers: the chosen tab's page in the window
        ServerFixture.waitFor(() -> playlistsChosen(home.get()));
        assertEquals(tabs, tabNames(home.get()));
    }

    @Test
    public void aSingerOfTheNewMusicTabOpensTheSingersPage() throws Exception {
        View root = home.get().getWindow().getDecorView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "New music") != null);
        HomeTaps.tap(ServerFixture.shownText(root, "New music"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "Lina Moor") != null);
        touch(ServerFixture.shownText(root, "Lina Moor"));
        ServerFixture.waitFor(() -> front() instanceof SingerDetailFragment
                && ServerFixture.shownText(front().getView(), "City Lights") != null);
        // back to the home (one closed on a singer's page left a state that a later test of this JVM tripped on)
        HomeTaps.back(home.get());
        assertTrue(front() instanceof MainFragment);
    }

    /** The home's search entry, drawn in the window, opens the search page. */
    @Test
    public void theHomesSearchEntryIsDrawnAndOpensTheSearchPage() throws Exception {
        View entry = home.get().findViewById(R.id.iv_search);
        ServerFixture.assertDrawnOnceSettled(entry);
        HomeTaps.tap(entry);
        assertTrue(front() instanceof SearchFragment);
        HomeTaps.back(home.get());
    }

    /**
     * The device entry, which the home hides, shows nothing of itself over the tabs, and no tab is drawn under the
     * search entry: the tabs, measured as drawn, scroll within the room left of it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noDeviceEntryStandsOverTheTabs() throws Exception {
        View root = home.get().getWindow().getDecorView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "Audiobooks") != null);
        ServerFixture.assertDrawnOnceSettled(home.get().findViewById(R.id.ll_search));
        home.get().findViewById(R.id.tab_layout).scrollTo(10000, 0); // the user scrolls the tabs to their end
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(root, "Audiobooks"));
        assertNull(ServerFixture.shownText(root, "未连接设备"));
        assertFalse(home.get().findViewById(R.id.iv_iot_connect).isShown());
        Rect search = new Rect();
        Rect tab = new Rect();
        home.get().findViewById(R.id.ll_search).getGlobalVisibleRect(search);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertFalse(((TextView) tabs.getChildAt(i)).getText() + " lies under the search entry",
                    tabs.getChildAt(i).getGlobalVisibleRect(tab) && Rect.intersects(search, tab));
        }
    }

    @Test
    public void theKtvTabsSearchButtonOpensTheSearchPage() throws Exception {
        View root = home.get().getWindow().getDecorView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "KTV") != null);
        HomeTaps.tap(ServerFixture.shownText(root, "KTV"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "K歌专区") != null);
        View bar = ServerFixture.shownText(root, "K歌专区");
        while (!(bar instanceof AutoTitleControlBar)) {
            bar = (View) bar.getParent();
        }
        ServerFixture.waitForDrawnInWindow(bar.findViewById(R.id.tab_search));
        HomeTaps.tap(bar.findViewById(R.id.tab_search));
        assertTrue(front() instanceof SearchFragment);
        View search = front().getView();
        for (String[] found : new String[][]{{"Road", "Open Road"}, {"Rain", "Highway Rain"}}) {
            HomeTaps.tap(search.findViewById(R.id.search_entry));
            ((TextView) search.findViewById(R.id.search_input)).setText(found[0]);
            HomeTaps.tap(search.findViewById(R.id.search_button));
            ServerFixture.waitFor(() -> search.findViewById(R.id.view_pager).isShown());
            ViewPager pager = search.findViewById(R.id.view_pager);
            SearchResultPageAdapter pages = (SearchResultPageAdapter) pager.getAdapter();
            assertEquals(pages.getTypePosition("ktv"), pager.getCurrentItem());
            ServerFixture.waitFor(() -> ServerFixture.shownText(pages.getRecyclerView("ktv"), found[1]) != null);
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(pages.getRecyclerView("ktv"), found[1]));
        }
        HomeTaps.back(home.get());
        assertTrue(front() instanceof MainFragment && ServerFixture.shownText(root, "K歌专区") != null);
        // the user leaves the KTV tab (a home closed on it left a state that a later test of this JVM tripped on)
        HomeTaps.tap(ServerFixture.shownText(root, "推荐"));
    }

    /**
     * The tab chosen is Playlists and its page, found as the home finds it, lies in the window with its Drive Time card
     * (the 推荐 page beside it, made too outside the window, has a Drive Time card of its own).
     */
    private static boolean playlistsChosen(MediaActivity activity) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        int chosen = KGCommonApplication.currentTabIndex;
        if (!(front() instanceof MainFragment) || !front().isAdded() || chosen < 0 || chosen >= tabs.getChildCount()
                || !"Playlists".contentEquals(((TextView) tabs.getChildAt(chosen)).getText())) {
            return false;
        }
        Fragment page = front().getChildFragmentManager().findFragmentByTag("f" + MainFragment.getCurrentTabId());
        View card = page == null ? null : ServerFixture.shownText(page.getView(), "Drive Time");
        return card != null && card.getGlobalVisibleRect(new Rect());
    }

    /** The names on the home's tab strip, in their order. */
    private static String tabNames(MediaActivity activity) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        return names.toString();
    }

    private static BaseFragment front() {
        return FragmentLauncher.getCurrentFragment();
    }

    /** A finger's tap on the list item that shows view (the home's lists hear touches, not clicks). */
    private static void touch(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
