package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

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

/**
 * 我的列表 (navigation entry 3) for a new signed-in user: the cloud tab offers its create entry,
 * the new cloud list opens in the content pane, a tapped song plays, and a row's menu 置顶 moves a song to the top,
 * kept when the list is read again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MyPlayListActivityCloudRouteTest {

    @Test
    public void newUserCreatesOpensPlaysAndReordersACloudList() throws Exception {
        // the music server; the device's storage is mounted; the player is set up and bound, behind the
        // licence check
        ServerFixture fixture = new ServerFixture();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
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
        // three of the music server's songs in the list, as a cloud list holds them (by hash)
        String[] hashes = {"1001", "1002", "1004"};
        for (int i = 0; i < hashes.length; i++) {
            KGSong song = new KGSong();
            song.setType(1);
            song.setHashValue(hashes[i]);
            song.setDisplayName("htest - cloud order " + (char) ('a' + i));
            assertEquals(1, PlaylistDao.addToPlaylist(lists, song, created.getId()));
        }
        grid.performItemClick(null, 0, 0);
        TabletHost.idle(main);
        CloudMusicListActivity list = (CloudMusicListActivity) main.getCurrentTabActivity();
        TabletHost.idle(list);
        assertEquals("abc", order(list));

        // a tapped song plays
        ListView rows = list.getListView();
        TabletHost.layOut(rows);
        KGSong second = (KGSong) list.songAdapter.getItem(1);
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount() + 1), rows.getHeaderViewsCount() + 1, 0);
        TabletHost.idle(list);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying() && PlayerUtils.isCurrentSong(second));

        // long press on the third row, 置顶 in its menu
        rows.getChildAt(rows.getHeaderViewsCount() + 2).performLongClick();
        TabletHost.pickMenuItem(lists.getString(R.string.pop_menu_sorted_top));
        TabletHost.idle(list);
        list.refreshPlaylist();
        TabletHost.idle(list);
        assertEquals("cab", order(list));
        PlayerUtils.pause();
        fixture.stop();
    }

    /** The last letters of the shown songs' names, in list order. */
    private static String order(CloudMusicListActivity activity) {
        assertNotNull(activity.songAdapter);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < activity.songAdapter.getCount(); i++) {
            String name = ((KGSong) activity.songAdapter.getItem(i)).getDisplayName();
            order.append(name.charAt(name.length() - 1));
        }
        return order.toString();
    }
}
