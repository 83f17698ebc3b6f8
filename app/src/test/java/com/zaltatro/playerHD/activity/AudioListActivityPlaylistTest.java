/*
 * Drives the tablet UI end to end. Each test creates a TabletHost, inserts a playlist with
 * PlaylistDao and adds local songs to it. openList then starts the main MediaActivity, taps
 * navigation entry 3, then the local tab, then the grid item whose id matches the list. The tests
 * work on the AudioListActivity that becomes the current tab. The main field, set by openList, is
 * shared so later steps can idle the main activity and read its current tab.
 */
package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.widget.AddToPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的列表 (navigation entry 3), local tab: a tapped local list opens in the content pane and lists the
 * song the add-to menu put in it; a song row's … opens the row's menu, whose 删除 takes that song out of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class AudioListActivityPlaylistTest {

    @Test
    public void listPageShowsAddedSong() {
        new TabletHost();
        Context context = RuntimeEnvironment.getApplication();
        // parseId takes the new list's id from the end of the Uri that the insert returns.
        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest open list", 1, 1));
        AudioListActivity page = openList(listId, "htest_open_list_song");

        assertNotNull(page.songAdapter);
        KGSong shown = null;
        for (int i = 0; i < page.songAdapter.getCount(); i++) {
            // The adapter may hold items that are not songs, which the instanceof check skips;
            // with one song added, shown ends as that song.
            if (page.songAdapter.getItem(i) instanceof KGSong) {
                shown = (KGSong) page.songAdapter.getItem(i);
            }
        }
        assertNotNull(shown);
        // openList built the path from DOWNLOAD_DIR, the name and .mp3.
        assertEquals(PathConstants.DOWNLOAD_DIR + "htest_open_list_song.mp3", shown.getFilePath());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void rowMenuButtonDeletesItsSong() {
        new TabletHost();
        Context context = RuntimeEnvironment.getApplication();
        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest row menu", 1, 1));
        AudioListActivity page = openList(listId, "htest_row_one", "htest_row_two");

        // the second row's …: the menu its long press gives (a local song's), drawn on screen
        ListView rows = page.getListView();
        // Idling first lets the list lay out its rows before a child is read.
        TabletHost.idle(main);
        // The child index is adapter position 1 (the second song) plus the header count, minus the
        // first visible position. For example, one header with the first visible position at 0
        // gives child 2.
        rows.getChildAt(1 + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition())
                .findViewById(R.id.hdact_song_menu).performClick();
        TabletHost.idle(main);
        // The row's menu shows as a popup window whose content view is the menu list.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Menu songMenu = page.createSongMenuNoShare();
        List<String> expected = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // The popup must list the titles of the song menu without share, in the same order, and
        // each row must be drawn in its window.
        for (int i = 0; i < songMenu.size(); i++) {
            expected.add(String.valueOf(songMenu.getItem(i).getTitle()));
            shown.add(String.valueOf(menu.getAdapter().getItem(i)));
            ServerFixture.assertDrawnInWindow(menu.getChildAt(i));
        }
        assertEquals(expected, shown);
        assertEquals(expected.size(), menu.getAdapter().getCount());
        // No add-to dialog may still be showing over the menu.
        for (Dialog over : ShadowDialog.getShownDialogs()) {
            assertFalse("a menu dialog covers it", over instanceof AddToPopup && over.isShowing());
        }

        // 删除, then the delete dialog's OK: the list keeps the first song only
        TabletHost.pickMenuItem(page.getString(R.string.pop_rightmenu_delete));
        TabletHost.idle(main);
        // Delete opens its confirmation as the main activity's current tab.
        DialogDeleteActivity dialog = (DialogDeleteActivity) main.getCurrentTabActivity();
        dialog.findViewById(R.id.common_dialog_btn_ok).performClick();
        TabletHost.idle(dialog);
        List<String> left = new ArrayList<>();
        for (Object song : PlaylistDao.getPlaylistSongs(context, (int) listId)) {
            left.add(((KGSong) song).getDisplayName());
        }
        // Only the first song, the one not deleted, stays in the list.
        assertEquals(Arrays.asList("htest_row_one"), left);
    }

    /** The 我喜欢 list (id 1) with a song opens without 导入本地歌曲. */
    @Test
    public void favouritesListHidesImport() {
        new TabletHost();
        // List id 1 already exists, so no insert is needed.
        AudioListActivity page = openList(1, "htest_favourite_song");
        // The page was opened with the playlist content Uri carrying id 1.
        assertEquals(ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, 1), page.getIntent().getData());
        assertEquals(View.VISIBLE, page.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.import_local_audio).getVisibility());
    }

    /** A letter typed on the list page's search finds the list's song that holds it. */
    @Test
    public void typedLetterFindsTheListSong() {
        new TabletHost();
        Context context = RuntimeEnvironment.getApplication();
        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest search", 1, 1));
        AudioListActivity page = openList(listId, "htest_search_song");

        // The letter s occurs in htest_search_song, so the search finds exactly that one song.
        page.onKeyInput('s');
        assertEquals(1, page.searchAdapter.getSongCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.searchlayout).getVisibility());
    }

    // Set by openList and used by the row menu test to idle and to find its current tab.
    private MediaActivity main;

    /** Puts a song of each name in the list and opens the list from 我的列表's local tab. */
    private AudioListActivity openList(long listId, String... names) {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : names) {
            KGSong song = new KGSong();
            song.setType(0);
            song.setFilePath(PathConstants.DOWNLOAD_DIR + name + ".mp3");
            song.setDisplayName(name);
            song.setExtName("mp3");
            // addToPlaylist must return 1 for each song it adds.
            assertEquals(1, PlaylistDao.addToPlaylist(context, song, listId));
        }
        main = TabletHost.start();
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        lists.findViewById(R.id.myplaylist_tab_local_group).performClick();
        GridView grid = (GridView) lists.findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Playlist) grid.getAdapter().getItem(i)).getId() == listId) {
                // Only the grid item whose list id matches is clicked; passing no view works for a
                // click made from the adapter position.
                grid.performItemClick(null, i, listId);
            }
        }
        // The main activity is idled first so the new tab exists, and then the page is idled so it
        // loads its songs.
        TabletHost.idle(main);
        AudioListActivity page = (AudioListActivity) main.getCurrentTabActivity();
        TabletHost.idle(page);
        return page;
    }
}
