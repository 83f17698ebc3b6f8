package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的列表 (navigation entry 3) for a new signed-in user: the cloud tab offers its create entry,
 * two songs found by 搜索 go into the new cloud list by their rows' 添加到, the list opens in the content pane,
 * a tapped song plays, and a row's menu 置顶 moves a song to the top, kept when the list is read again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MyPlayListActivityCloudRouteTest {

    @Test
    public void newUserCreatesOpensPlaysAndReordersACloudList() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity main = startSignedIn();
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        lists.findViewById(R.id.myplaylist_tab_net_group).performClick();
        TabletHost.idle(lists);
        CloudSyncPrefs.specialLoaded = false;

        // the create entry, then the name dialog as Android starts it
        GridView grid = (GridView) lists.findViewById(R.id.list);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreatePlaylistActivity.class.getName(), create.getComponent().getClassName());
        CreatePlaylistActivity dialog = Robolectric.buildActivity(CreatePlaylistActivity.class, create).setup().get();
        ((EditText) dialog.findViewById(R.id.playlist)).setText("htest cloud");
        dialog.findViewById(R.id.common_dialog_btn_ok).performClick();
        TabletHost.idle(lists);

        assertEquals(2, grid.getAdapter().getCount());
        Playlist created = (Playlist) grid.getAdapter().getItem(0);
        assertEquals("htest cloud", created.getName());
        // two found songs go into it by their rows' menus: 添加到, the dialog's cloud group, the list
        SearchResultActivity search = (SearchResultActivity) TabletHost.tapNavigation(main, 4);
        ((TextView) search.findViewById(R.id.search_edit)).setText("Lina Moor");
        search.findViewById(R.id.search_button).performClick();
        TabletHost.idle(search);
        TabletHost.idle(search);
        ListView results = search.getListView();
        TabletHost.layOut(results);
        List<String> added = new ArrayList<>();
        for (int i = 0; i < search.resultAdapter.getCount() && added.size() < 2; i++) {
            if (search.resultAdapter.getItem(i) instanceof KGSong) {
                added.add(((KGSong) search.resultAdapter.getItem(i)).getDisplayName());
                results.getChildAt(i + results.getHeaderViewsCount() - results.getFirstVisiblePosition())
                        .findViewById(R.id.hdact_song_menu).performClick();
                TabletHost.pickMenuItem(search.getString(R.string.pop_rightmenu_addto));
                TabletHost.idle(main);
                DialogAddToActivity addTo = (DialogAddToActivity) main.getCurrentTabActivity();
                ExpandableListView groups = (ExpandableListView) addTo.findViewById(R.id.expand_list);
                TabletHost.layOut(groups);
                int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
                groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
                TabletHost.idle(addTo);
                // 搜索 tapped again shows its results
                TabletHost.tapNavigation(main, 4);
                TabletHost.layOut(results);
            }
        }

        lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        lists.findViewById(R.id.myplaylist_tab_net_group).performClick();
        TabletHost.idle(lists);
        CloudSyncPrefs.specialLoaded = false;
        grid = (GridView) lists.findViewById(R.id.list);
        grid.performItemClick(null, 0, 0);
        TabletHost.idle(main);
        CloudMusicListActivity list = (CloudMusicListActivity) main.getCurrentTabActivity();
        TabletHost.idle(list);
        assertEquals(added, order(list));

        // a tapped song plays
        ListView rows = list.getListView();
        TabletHost.layOut(rows);
        KGSong second = (KGSong) list.songAdapter.getItem(1);
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount() + 1), rows.getHeaderViewsCount() + 1, 0);
        TabletHost.idle(list);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying() && PlayerUtils.isCurrentSong(second));

        // the second row's …, 置顶 in its menu
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.hdact_song_menu).performClick();
        TabletHost.pickMenuItem(lists.getString(R.string.pop_menu_sorted_top));
        TabletHost.idle(list);
        list.refreshPlaylist();
        TabletHost.idle(list);
        assertEquals(Arrays.asList(added.get(1), added.get(0)), order(list));
        PlayerUtils.pause();
        fixture.stop();
    }

    /**
     * 乐库's Drive Time, then 排行's Top Songs: a finger on 全部收藏, on 网络收藏 and on OK makes a cloud list of the
     * page's name that holds the page's songs once each in 我的列表, and a finger on its second row plays that song.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class,
                    TabletHost.LayoutViewAnimator.class})
    public void allFavoriteToTheCloudFillsTheNewCloudListAndARowPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity main = startSignedIn();
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        NetMediaTabActivity library = (NetMediaTabActivity) TabletHost.tapNavigation(main, 6);
        TabletHost.idle(library);
        for (int tab : new int[] {R.id.net_media_tab_view_search, R.id.net_media_tab_view_channel}) {
            // the second time, 乐库 and 我的列表 show their last pages first, and a second tap their first ones
            boolean second = tab == R.id.net_media_tab_view_channel;
            if (second) {
                TabletHost.tapNavigation(main, 6);
                TabletHost.tapNavigation(main, 6);
                TabletHost.touch(main, library.findViewById(R.id.net_media_sub_tab_top_linearlayout));
                TabletHost.idle(library);
                // Android draws the frames that end the slide to 排行
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                library.findViewById(R.id.net_media_scroll_layout).computeScroll();
            }
            TabletHost.touch(main, ((ListView) library.findViewById(tab).findViewById(R.id.net_media_tab_list)).getChildAt(0));
            AbstractNetSongListActivity page = (AbstractNetSongListActivity) main.getCurrentTabActivity();
            ServerFixture.waitFor(() -> {
                TabletHost.idle(page);
                return page.songAdapter.getCount() > 1;
            });
            List<String> songs = new ArrayList<>();
            for (int i = 0; i < page.songAdapter.getCount(); i++) {
                songs.add(((KGSong) page.songAdapter.getItem(i)).getDisplayName());
            }
            // 全部收藏 in the list's header bar, then 网络收藏 and OK in its dialog
            TabletHost.touch(main, page.getListView().findViewById(R.id.netsong_list_common_bar_header_all_favorite));
            Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(second ? "Top Songs" : "Drive Time", save.getStringExtra("mTitle"));
            DialogAllFavoriteActivity dialog = Robolectric.buildActivity(DialogAllFavoriteActivity.class, save).setup().get();
            TabletHost.touch(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.dialog_all_favorite_net), 0);
            TabletHost.touch(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.common_dialog_btn_ok), 0);
            TabletHost.idle(dialog);

            // 我的列表's cloud tab: the list of the page's name
            TabletHost.tapNavigation(main, 3);
            if (second) {
                TabletHost.tapNavigation(main, 3);
            }
            TabletHost.touch(main, lists.findViewById(R.id.myplaylist_tab_net_group));
            TabletHost.idle(lists);
            GridView grid = (GridView) lists.findViewById(R.id.list);
            int at = 0;
            while (!save.getStringExtra("mTitle").equals(((Playlist) grid.getAdapter().getItem(at)).getName())) {
                at++;
            }
            TabletHost.touch(main, grid.getChildAt(at));
            CloudMusicListActivity list = (CloudMusicListActivity) main.getCurrentTabActivity();
            TabletHost.idle(list);
            assertEquals(songs, order(list));
            KGSong row = (KGSong) list.songAdapter.getItem(1);
            ListView rows = list.getListView();
            TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() + 1 - rows.getFirstVisiblePosition()));
            ServerFixture.waitFor(() -> PlayerUtils.isPlaying() && PlayerUtils.isCurrentSong(row));
        }
        PlayerUtils.pause();
        KugouApplicationHD.userId = 0;
        fixture.stop();
    }

    /**
     * 乐库's Drive Time, a row's … → 添加到 → 新建云列表 → OK: the 添加到 page shows again and a finger on its 取消 closes it
     * to the list; the next row's … → 添加到 → 新建列表 → OK, then a finger on the new cloud list in 添加到 adds that
     * row's song to it and closes it to the list.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class,
                    TabletHost.LayoutViewAnimator.class})
    public void theAddToPageShownAgainAfterANewListCloses() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity main = startSignedIn();
        NetMediaTabActivity library = (NetMediaTabActivity) TabletHost.tapNavigation(main, 6);
        TabletHost.idle(library);
        TabletHost.touch(main, ((ListView) library.findViewById(R.id.net_media_tab_view_search)
                .findViewById(R.id.net_media_tab_list)).getChildAt(0));
        AbstractNetSongListActivity page = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        ServerFixture.waitFor(() -> {
            TabletHost.idle(page);
            return page.songAdapter.getCount() > 1;
        });
        ListView rows = page.getListView();
        for (int group = 1; group >= 0; group--) {
            TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() + 1 - group - rows.getFirstVisiblePosition())
                    .findViewById(R.id.hdact_song_menu));
            TabletHost.pickMenuItem(page.getString(R.string.pop_rightmenu_addto));
            TabletHost.idle(main);
            DialogAddToActivity addTo = (DialogAddToActivity) main.getCurrentTabActivity();
            ExpandableListView groups = (ExpandableListView) addTo.findViewById(R.id.expand_list);
            // the group's last row: 新建云列表, then 新建列表; a name and OK on the page it opens
            int last = addTo.musicAdapter.getChildrenCount(group) - 1;
            TabletHost.touch(main, groups.getChildAt(groups.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(group, last)) - groups.getFirstVisiblePosition()));
            DialogCreatePlaylistAndAddActivity create = (DialogCreatePlaylistAndAddActivity) main.getCurrentTabActivity();
            ((EditText) create.findViewById(R.id.playlist)).setText(group == 1 ? "Cloud New" : "Local New");
            TabletHost.touch(main, create.findViewById(R.id.common_dialog_btn_ok));
            TabletHost.idle(create);
            ServerFixture.assertDrawnInWindow(groups);
            if (group == 1) {
                TabletHost.touch(main, addTo.findViewById(R.id.common_dialog_btn_cancel));
            } else {
                // the new cloud list, the cloud group's first row
                KGSong song = (KGSong) page.songAdapter.getItem(1);
                Playlist cloud = (Playlist) addTo.musicAdapter.getChild(1, 0);
                assertEquals("Cloud New", cloud.getName());
                TabletHost.touch(main, groups.getChildAt(groups.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(1, 0)) - groups.getFirstVisiblePosition()));
                TabletHost.idle(addTo);
                TabletHost.idle(main);
                List<String> inList = new ArrayList<>();
                for (KGSong in : PlaylistDao.getPlaylistSongs(page, cloud.getId())) {
                    inList.add(in.getDisplayName());
                }
                assertTrue(inList.contains(song.getDisplayName()));
            }
            ServerFixture.assertDrawnInWindow(rows);
        }
        KugouApplicationHD.userId = 0;
        fixture.stop();
    }

    /** The cloud lists page opened in the content pane: once its lists are loaded, it shows them. */
    @Test
    public void theCloudListsPageShowsItsLoadedLists() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity main = startSignedIn();
        main.startActivity(new Intent(main, CloudMusicPlaylistListActivity.class).putExtra("start_activity_mode", 1));
        TabletHost.idle(main);
        CloudMusicPlaylistListActivity cloud = (CloudMusicPlaylistListActivity) main.getCurrentTabActivity();
        TabletHost.idle(cloud);
        assertEquals(View.GONE, cloud.loadingBar.getVisibility());
        assertEquals(View.VISIBLE, cloud.getListView().getVisibility());
        fixture.stop();
    }

    /**
     * The main screen, the device's storage mounted, songs of 12 s, behind the licence check and signed in by the test's
     * own call.
     */
    private static MediaActivity startSignedIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture.initSongPlayer();
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        new TabletHost();
        KugouApplicationHD.userId = 7;
        CloudSyncPrefs.specialLoaded = false;
        return TabletHost.start();
    }

    /** The shown songs' names, in list order. */
    private static List<String> order(CloudMusicListActivity activity) {
        assertNotNull(activity.songAdapter);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < activity.songAdapter.getCount(); i++) {
            order.add(((KGSong) activity.songAdapter.getItem(i)).getDisplayName());
        }
        return order;
    }
}
