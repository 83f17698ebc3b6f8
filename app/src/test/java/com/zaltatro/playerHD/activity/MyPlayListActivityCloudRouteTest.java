package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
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
        // the music server; the device's storage is mounted; songs of 12 s, behind the licence check
        ServerFixture fixture = new ServerFixture();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture.initSongPlayer();
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        new TabletHost();
        // signed in by the test's own call
        KugouApplicationHD.userId = 7;
        CloudSyncPrefs.specialLoaded = false;
        MediaActivity main = TabletHost.start();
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
