package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.flexbox.FlexboxLayout;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.ktv.singer.KtvSingerFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.widget.ViewPagerFixed;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The home's search box opens the search page: a hot word shows and searches (the results hide the hot words), two
 * keywords typed into the field a touch focuses each fill every result tab, the MV tab lists only the found songs with
 * an MV and two of them play, a found song plays, an empty keyword brings back the search home with the history
 * (cleared by its button), the overall tab's found playlist shows its song count, a found singer shows its song and
 * album counts and opens the singer's page (its album and third song, scrolled to, opened by a touch above the play
 * bar); the controls, tabs and rows tapped are drawn inside the window. Seven words of history show whole, on two
 * lines at most, reading on their ground, and a touch on one searches it. The hot words' two cards' titles and words
 * read on their cards, and a touch on the audiobook chart's word searches it. A hot word's 播放全部 reads on its
 * button on the 综合 and 单曲 tabs. The KTV home's 拼音点歌 opens it in KTV mode: the found accompaniments are listed
 * (the last of three drawn in the window) and one is sung, a found singer opens the KTV singer page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchFragmentRouteTest {
    private ActivityController<MediaActivity> home;

    /** The home goes (with its pages' event subscriptions) before the next test's home comes, also after a failure. */
    @After
    public void closeHome() {
        home.close();
    }

    @Test
    public void keywordsFillEveryTabAndASongPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        home = startHome();
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();

        tap(home.get().findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View root = FragmentLauncher.getCurrentFragment().getView();
        // a hot search (the server's top rank) shows and searches when tapped
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "City Lights") != null);
        ServerFixture.assertDrawnOnceSettled(item(ServerFixture.shownText(root, "City Lights")));
        tap(item(ServerFixture.shownText(root, "City Lights")));
        ServerFixture.waitFor(() -> shown(root, R.id.view_pager) && pages(root).getPageAdapter(0).getItemCount() > 0);
        // the results take the search home's place: its hot words are hidden
        assertFalse(root.findViewById(R.id.hot_list).isShown());

        for (String keyword : new String[]{"the", "or"}) {
            search(root, keyword);
            SearchResultPageAdapter pages = pages(root);
            assertEquals(8, pages.getCount());
            for (int i = 0; i < pages.getCount(); i++) {
                ServerFixture.assertDrawnOnceSettled(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(i));
                tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(i));
                int tab = i;
                ServerFixture.waitFor(() -> pages.getPageAdapter(tab).getItemCount() > 0);
            }
        }
        // the MV tab of "or" lists the 4 found songs that have an MV (not Morning Tea, Blue Hour, Paper Moon); two play
        SearchResultPageAdapter pages = pages(root);
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages.getTypePosition("mv")));
        View mvs = pages.getRecyclerView("mv");
        ServerFixture.waitFor(() -> ServerFixture.shownText(mvs, "Slow River - Kai Ren") != null);
        assertEquals(4, pages.getPageAdapter(pages.getTypePosition("mv")).getItemCount());
        assertNull(ServerFixture.shownText(mvs, "Morning Tea - Kai Ren"));
        settlePager(root);
        for (String[] mv : new String[][]{{"Slow River - Kai Ren", "1008"}, {"Northern Signs - Mira Vale", "1009"}}) {
            ServerFixture.assertDrawnInWindow(item(ServerFixture.shownText(mvs, mv[0])));
            tap(item(ServerFixture.shownText(mvs, mv[0])));
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof MvFragment
                    && UltimateMvPlayer.getInstance().isPlaying() && mv[1].equals(UltimateMvPlayer.getInstance().getCurMv().getMvId()));
            UltimateMvPlayer.getInstance().pause();
            home.get().onBackPressed();
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment && mvs.isShown());
        }

        // a song of the songs tab plays
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages.getTypePosition("song")));
        RecyclerView songs = pages.getRecyclerView("song").getRefreshableView();
        ServerFixture.waitFor(() -> songs.getChildCount() > 0 && songs.getChildAt(0).getHeight() > 0);
        ServerFixture.assertDrawnOnceSettled(songs.getChildAt(0));
        tap(songs.getChildAt(0));
        ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null);
        player.pause();

        // an empty keyword brings back the search home, with the words searched; the history clears
        search(root, "");
        ServerFixture.waitFor(() -> shown(root, R.id.search_home_layout) && !shown(root, R.id.view_pager));
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "the") != null && ServerFixture.shownText(root, "or") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(root, "or"));
        ServerFixture.assertDrawnOnceSettled(root.findViewById(R.id.clear_history_button));
        tap(root.findViewById(R.id.clear_history_button));
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "the") == null);
        assertNull(ServerFixture.shownText(root, "or"));

        // the overall tab's found playlist shows its song count
        search(root, "Night");
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages(root).getTypePosition("all")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(pages(root).getRecyclerView("all"), "3首") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(pages(root).getRecyclerView("all"), "3首"));

        // a found singer's row shows the singer's song and album counts; it opens the singer's page
        search(root, "Lina");
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages(root).getTypePosition("singer")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(pages(root).getRecyclerView("singer"), "歌曲 3  专辑 1") != null);
        settlePager(root);
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(pages(root).getRecyclerView("singer"), "歌曲 3  专辑 1"));
        openFoundSinger(root, SingerDetailFragment.class);
        // the singer's page: 专辑's album and 单曲's third song, scrolled to, lie above the play bar; a touch opens each
        View singer = FragmentLauncher.getCurrentFragment().getView();
        ViewPagerFixed pager = singer.findViewById(R.id.view_pager);
        PullRefreshPagerAdapter lists = (PullRefreshPagerAdapter) pager.getAdapter();
        tap(ServerFixture.shownText(singer, "专辑"));
        scrollAndTouch(singer, lists.getPullRefreshView(1), "City Lights");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2);
        home.get().onBackPressed();
        tap(ServerFixture.shownText(singer, "单曲"));
        scrollAndTouch(singer, lists.getPullRefreshView(0), "Paper Moon");
        ServerFixture.waitFor(() -> player.isPlaying() && "1006".equals(player.getCurPlaySong().songId));
        player.pause();
        fixture.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyWordsReadWholeOnTwoLinesAndATapSearchesOne() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the host's window out of touch mode, as in this class's other tests (real graphics start it in touch mode)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        home = startHome();
        tap(home.get().findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View root = FragmentLauncher.getCurrentFragment().getView();
        // a hot word, then six words typed: seven in the history
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "City Lights") != null);
        tap(item(ServerFixture.shownText(root, "City Lights")));
        ServerFixture.waitFor(() -> shown(root, R.id.view_pager) && pages(root).getPageAdapter(0).getItemCount() > 0);
        for (String keyword : new String[]{"morning", "open", "highway", "night", "river", "moon", ""}) {
            search(root, keyword);
        }
        FlexboxLayout words = root.findViewById(R.id.history_flexbox);
        ServerFixture.waitFor(() -> words.isShown() && ServerFixture.shownText(words, "morning") != null);
        ServerFixture.assertDrawnOnceSettled(words);
        // each word drawn in the box reads whole, on two lines at most
        TextView last = null;
        Set<Integer> lines = new HashSet<>();
        for (int i = 0; i < words.getChildCount(); i++) {
            TextView word = (TextView) words.getChildAt(i);
            if (word.getLeft() < words.getWidth() && word.getTop() < words.getHeight()) {
                assertTrue(word.getText() + " is cut", word.getRight() <= words.getWidth()
                        && word.getBottom() <= words.getHeight() && word.getLayout().getEllipsisCount(0) == 0);
                lines.add(word.getTop());
                last = word;
            }
        }
        assertTrue(lines.size() <= 2);
        // the last word's (translucent) text reads on the ground drawn behind it, a pixel of its padding
        Bitmap drawn = Bitmap.createBitmap(last.getWidth(), last.getHeight(), Bitmap.Config.ARGB_8888);
        last.draw(new Canvas(drawn));
        int ground = drawn.getPixel(1, last.getHeight() / 2);
        String text = last.getText().toString();
        ServerFixture.assertReads(text, ColorUtils.compositeColors(last.getCurrentTextColor(), ground), ground);
        // a touch on the last word shown searches it
        touch(last);
        ServerFixture.waitFor(() -> shown(root, R.id.view_pager)
                && text.contentEquals(((TextView) root.findViewById(R.id.search_input)).getText()));
        fixture.stop();
    }

    /** A hot word's search, 综合 and 单曲 tabs: 播放全部 is drawn in the window, its words read on the button under them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playAllReadsOnItsButton() throws Exception {
        ServerFixture fixture = new ServerFixture();
        home = startHome();
        View root = openSearchPage(home.get());
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "City Lights") != null);
        tap(item(ServerFixture.shownText(root, "City Lights")));
        ServerFixture.waitFor(() -> shown(root, R.id.view_pager));
        for (String type : new String[]{"all", "song"}) {
            tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages(root).getTypePosition(type)));
            View page = "all".equals(type) ? pages(root).getRecyclerView(type) : pages(root).getHeaderView(type);
            ServerFixture.waitFor(() -> ServerFixture.shownText(page, "播放全部") != null);
            settlePager(root);
            ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(page, "播放全部"));
            ServerFixture.assertInkReadsAsDrawn(ServerFixture.shownText(page, "播放全部"));
        }
        fixture.stop();
    }

    @Test
    public void hotWordsReadOnBothCardsAndATouchSearchesOne() throws Exception {
        ServerFixture fixture = new ServerFixture();
        home = startHome();
        tap(home.get().findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View root = FragmentLauncher.getCurrentFragment().getView();
        RecyclerView chart = root.findViewById(R.id.audiobook_list);
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "City Lights") != null && chart.getChildCount() > 0);
        // each card's title and first word read on the card, laid over each colour of the page's ground
        TextView word = null;
        for (int[] card : new int[][]{{R.id.hot_title, R.id.hot_list}, {R.id.audiobook_title, R.id.audiobook_list}}) {
            TextView title = root.findViewById(card[0]);
            word = ((RecyclerView) root.findViewById(card[1])).getChildAt(0).findViewById(R.id.tv_keyword);
            View box = (View) title.getParent();
            View page = (View) box.getParent();
            while (page.getBackground() == null) {
                page = (View) page.getParent();
            }
            for (int behind : ((GradientDrawable) page.getBackground()).getColors()) {
                int ground = ColorUtils.compositeColors(((GradientDrawable) box.getBackground()).getColor().getDefaultColor(), behind);
                for (TextView text : new TextView[]{title, word}) {
                    ServerFixture.assertReads(text.getText(), ColorUtils.compositeColors(text.getCurrentTextColor(), ground), ground);
                }
            }
        }
        // a touch on the audiobook chart's first word searches it
        String text = word.getText().toString();
        ServerFixture.assertDrawnOnceSettled(word);
        touch(word);
        ServerFixture.waitFor(() -> shown(root, R.id.view_pager)
                && text.contentEquals(((TextView) root.findViewById(R.id.search_input)).getText()));
        fixture.stop();
    }

    @Test
    public void ktvSearchSingsAnAccompanimentAndOpensAKtvSinger() throws Exception {
        ServerFixture fixture = new ServerFixture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home = startHome();
        View decor = home.get().getWindow().getDecorView();
        // the KTV tab's banner: 拼音点歌 opens the search page in KTV mode
        ServerFixture.tapKtvTab(decor);
        ServerFixture.waitFor(() -> decor.findViewById(R.id.ll_ktv_home_img1) != null);
        tap(decor.findViewById(R.id.ll_ktv_home_img1));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View root = FragmentLauncher.getCurrentFragment().getView();

        // the accompaniments found are listed; one tapped is sung
        search(root, "Road");
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages(root).getTypePosition("ktv")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(pages(root).getRecyclerView("ktv"), "Open Road") != null);
        // the three found are laid out, the last one drawn in the window too
        ServerFixture.waitFor(() -> ServerFixture.shownText(pages(root).getRecyclerView("ktv"), "Midnight Exit") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(pages(root).getRecyclerView("ktv"), "Midnight Exit"));
        tap(item(ServerFixture.shownText(pages(root).getRecyclerView("ktv"), "Open Road")));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment
                && UltimateKtvPlayer.getInstance().getPlayingAcc() != null);
        assertEquals("1001", UltimateKtvPlayer.getInstance().getPlayingAcc().accId);
        UltimateKtvPlayer.getInstance().pause();

        // back on the search page, a found singer opens the KTV singer page
        home.get().onBackPressed();
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment);
        search(root, "Lina");
        openFoundSinger(root, KtvSingerFragment.class);
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /** The singers tab's Lina Moor opens this page. */
    private static void openFoundSinger(View root, Class<?> page) throws Exception {
        tap(((SmartTabLayout) root.findViewById(R.id.tab_layout)).getTabView(pages(root).getTypePosition("singer")));
        ServerFixture.waitFor(() -> ServerFixture.shownText(pages(root).getRecyclerView("singer"), "Lina Moor") != null);
        ServerFixture.assertDrawnOnceSettled(item(ServerFixture.shownText(pages(root).getRecyclerView("singer"), "Lina Moor")));
        tap(item(ServerFixture.shownText(pages(root).getRecyclerView("singer"), "Lina Moor")));
        ServerFixture.waitFor(() -> page.isInstance(FragmentLauncher.getCurrentFragment()));
    }

    /** The page's list scrolled to its end until it shows the text, drawn in the window and touched there. */
    private static void scrollAndTouch(View page, AutoPullToRefreshRecyclerView list, String text) throws Exception {
        settlePager(page);
        ServerFixture.waitFor(() -> {
            list.getRefreshableView().scrollBy(0, 1000);
            return ServerFixture.shownText(list, text) != null;
        });
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(list, text));
        touch(ServerFixture.shownText(list, text));
    }

    /** The home's search box tapped: the search page's view. */
    private static View openSearchPage(MediaActivity home) throws Exception {
        tap(home.findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        return FragmentLauncher.getCurrentFragment().getView();
    }

    /** The home with the song player stopped, signed in. */
    private static ActivityController<MediaActivity> startHome() {
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        UltimateSongPlayer.getInstance().pause();
        ServerFixture.bindPlaybackService();
        ActivityController<MediaActivity> started = ServerFixture.startHome();
        ServerFixture.signIn("u1");
        return started;
    }

    /** Android draws the frames that end the result pager's slide to the tab tapped. */
    private static void settlePager(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.view_pager).computeScroll();
    }

    private static SearchResultPageAdapter pages(View root) {
        return (SearchResultPageAdapter) ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id) != null && root.findViewById(id).isShown();
    }

    /** The list item holding this view. */
    private static View item(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The entry (while it shows) opens the keyword field, a touch on the field focuses it, the keyword is typed and the
     * search button tapped: each drawn inside the window.
     */
    private static void search(View root, String keyword) throws Exception {
        View entry = root.findViewById(R.id.search_entry);
        if (entry.isShown()) {
            ServerFixture.assertDrawnOnceSettled(entry);
            tap(entry);
        }
        TextView input = root.findViewById(R.id.search_input);
        input.clearFocus();
        ServerFixture.assertDrawnOnceSettled(input);
        assertFalse(input.hasFocus());
        touch(input);
        assertTrue(input.hasFocus());
        input.setText(keyword);
        ServerFixture.assertDrawnOnceSettled(root.findViewById(R.id.search_button));
        tap(root.findViewById(R.id.search_button));
        ServerFixture.waitFor(() -> keyword.isEmpty() || shown(root, R.id.view_pager));
    }

    /** A user's touch on the middle of the view, through the window (a view lying over it there would take it). */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap past the pages' click guard (a second after the last one). */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }
}
