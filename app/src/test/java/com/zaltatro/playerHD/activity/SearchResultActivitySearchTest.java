package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tablet search page started with a song name (the voice search's intent) asks the music
 * server (its stand-in on this machine) and lists the songs found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivitySearchTest {

    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void songNameSearchListsTheServersSongs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .setAction("com.kugouhd.android.action.search_from_xf")
                .putExtra("songName", "Paper Moon");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        boolean found = false;
        for (int i = 0; i < activity.resultAdapter.getCount(); i++) {
            Object row = activity.resultAdapter.getItem(i);
            if (row instanceof KGSong && String.valueOf(((KGSong) row).getDisplayName()).contains("Paper Moon")) {
                found = true;
            }
        }
        assertTrue(found);
    }

    /**
     * A finger's tap on 搜索 (navigation entry 4, from the tablet main screen) right after the navigation tap searches:
     * the page lists the songs found (the navigation pane stays beside it).
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
    public void firstTapOnSearchAfterANavigationTapSearches() throws Exception {
        MediaActivity main = searchFromMainScreen("Kai Ren", false);
        SearchResultActivity search = (SearchResultActivity) main.getCurrentTabActivity();
        ServerFixture.waitFor(() -> search.resultAdapter.getCount() > 0);
        assertTrue(search.resultAdapter.getItem(search.resultAdapter.getCount() - 1) instanceof KGSong);
        assertTrue(MediaActivity.sideBar.isFirstPage());
    }

    /**
     * A found song's title (搜索 from the tablet main screen) reads on what is drawn behind it: its colour and the first
     * opaque background behind the row differ by at least 4.5:1 in contrast (WCAG's luminance ratio for text).
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
    public void foundSongTitlesReadOnTheirBackground() throws Exception {
        MediaActivity main = searchFromMainScreen("Kai Ren", true);
        SearchResultActivity search = (SearchResultActivity) main.getCurrentTabActivity();
        ListView results = search.getListView();
        Object song = search.resultAdapter.getItem(search.resultAdapter.getCount() - 1);
        TextView title = (TextView) ServerFixture.shownText(results, ((KGSong) song).getDisplayName());
        ServerFixture.assertDrawnInWindow(title);
        ServerFixture.assertReadsOnItsGround(title);
    }

    /**
     * A found song's 下载 (搜索 from the tablet main screen, a finger on the row's …): the quality choice's rows 流畅音质
     * and 标准音质 and its title read on the dialog as drawn; a finger on 标准音质, then on 下载, downloads the song's
     * standard-quality file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
    public void theQualityRowsReadAndThePickedQualityIsDownloaded() throws Exception {
        MediaActivity main = searchFromMainScreen("Kai Ren", false);
        SearchResultActivity search = (SearchResultActivity) main.getCurrentTabActivity();
        ServerFixture.waitFor(() -> search.resultAdapter.getItem(search.resultAdapter.getCount() - 1) instanceof KGSong);
        ListView results = search.getListView();
        View row = ServerFixture.shownText(results,
                ((KGSong) search.resultAdapter.getItem(search.resultAdapter.getCount() - 1)).getDisplayName());
        while (row.findViewById(R.id.hdact_song_menu) == null) {
            row = (View) row.getParent();
        }
        TabletHost.touch(main, row.findViewById(R.id.hdact_song_menu));
        TabletHost.pickMenuItem(search.getString(R.string.pop_rightmenu_download));
        TabletHost.idle(main);
        Intent choice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MusicSelectActivity select = Robolectric.buildActivity(MusicSelectActivity.class, choice).setup().get();
        ListView qualities = (ListView) select.findViewById(android.R.id.list);
        ServerFixture.assertDrawnOnceSettled(qualities.getChildAt(1));
        ServerFixture.assertReadsAsDrawn((TextView) select.findViewById(R.id.common_dialog_title_text));
        for (int i = 0; i < 2; i++) {
            ServerFixture.assertReadsAsDrawn((TextView) qualities.getChildAt(i).findViewById(R.id.title));
        }
        TabletHost.touch(select.getWindow().getDecorView(), qualities.getChildAt(1), 0);
        TabletHost.touch(select.getWindow().getDecorView(), select.findViewById(R.id.common_dialog_btn_ok), 0);
        shadowOf(main).receiveResult(choice, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TabletHost.idle(main);
        ServerFixture.waitFor(() -> PlaylistDao.getDownloadedSongs(main, "add_date").size() == 1);
        // the file of the song server's standard-quality address (the stand-in's "?quality=hq")
        assertTrue(PlaylistDao.getDownloadedSongs(main, "add_date").get(0).getFilePath().endsWith("?quality=hq"));
    }

    /** The main screen with 搜索 (entry 4) searched for the keyword: by performClick, or by a finger's tap. */
    private static MediaActivity searchFromMainScreen(String keyword, boolean click) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        new TabletHost();
        MediaActivity main = TabletHost.start();
        SearchResultActivity search = (SearchResultActivity) TabletHost.tapNavigation(main, 4);
        ((TextView) search.findViewById(R.id.search_edit)).setText(keyword);
        if (click) {
            search.findViewById(R.id.search_button).performClick();
        } else {
            TabletHost.touch(main, search.findViewById(R.id.search_button));
        }
        TabletHost.idle(search);
        TabletHost.idle(search);
        // the side bar's slide ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(search);
        return main;
    }

    /**
     * 下载 on two found songs' rows (搜索, navigation entry 4, from the tablet main screen), each played first, each time
     * a quality chosen:
     * the tablet's download service fetches both from the addresses the song server gives, and the 下载 page (entry 1)
     * lists them among its downloaded songs, their files written.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
    public void downloadOnTwoFoundSongsRowsListsThemOnTheDownloadPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        new TabletHost();
        MediaActivity main = TabletHost.start();
        SearchResultActivity search = (SearchResultActivity) TabletHost.tapNavigation(main, 4);
        ((TextView) search.findViewById(R.id.search_edit)).setText("Kai Ren");
        search.findViewById(R.id.search_button).performClick();
        TabletHost.idle(search);
        TabletHost.idle(search);
        // the side bar's slide to the page ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(search);
        ListView results = search.getListView();
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < search.resultAdapter.getCount(); i++) {
            if (search.resultAdapter.getItem(i) instanceof KGSong) {
                KGSong found = (KGSong) search.resultAdapter.getItem(i);
                int position = i + results.getHeaderViewsCount();
                View row = results.getChildAt(position - results.getFirstVisiblePosition());
                ServerFixture.assertDrawnInWindow(row);
                // the row plays first (once its flash is drawn); its menu still offers 下载
                results.performItemClick(row, position, 0);
                ServerFixture.assertDrawnOnceSettled(row);
                ServerFixture.waitFor(() -> PlayerUtils.isCurrentSong(found));
                TabletHost.idle(search);
                View menu = results.getChildAt(position - results.getFirstVisiblePosition()).findViewById(R.id.hdact_song_menu);
                ServerFixture.assertDrawnInWindow(menu);
                menu.performClick();
                TabletHost.pickMenuItem(search.getString(R.string.pop_rightmenu_download));
                TabletHost.idle(main);
                // the quality choice: its first quality, then 下载 as drawn in the window; its answer goes back to the
                // main screen
                Intent choice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                MusicSelectActivity select = Robolectric.buildActivity(MusicSelectActivity.class, choice).setup().get();
                ListView qualities = (ListView) select.findViewById(android.R.id.list);
                qualities.performItemClick(null, 0, 0);
                View ok = select.findViewById(R.id.common_dialog_btn_ok);
                ServerFixture.assertDrawnInWindow(ok);
                ok.performClick();
                shadowOf(main).receiveResult(choice, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
                TabletHost.idle(main);
                asked.add(((KGSong) search.resultAdapter.getItem(i)).getDisplayName());
            }
        }
        assertEquals(2, asked.size());

        ServerFixture.waitFor(() -> PlaylistDao.getDownloadedSongs(main, "add_date").size() == 2);
        DownloadManagerActivity page = (DownloadManagerActivity) TabletHost.tapNavigation(main, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(page);
        assertEquals(2, page.adapter.getChildrenCount(1));
        for (int i = 0; i < 2; i++) {
            KGSong song = (KGSong) page.adapter.getChild(1, i);
            assertTrue(asked.contains(song.getDisplayName()));
            assertTrue(new File(song.getFilePath()).length() > 0);
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(page.listView, song.getDisplayName()));
        }
    }
}
