/*
 * Inserts a local playlist, starts the tablet host, searches from navigation entry 4 and adds the
 * first song result to that playlist through the row menu and the add-to dialog. It then reads the
 * playlist's stored songs from the database. The playlist is inserted before the main screen
 * starts, so the dialog's first group can already hold it. Its row id is what the dialog's
 * children are matched against and what the item click passes.
 */
package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * 搜索 (navigation entry 4): a found song's row menu 添加到 opens the add-to dialog, whose open
 * groups list the local lists (drawn without mixing group and list rows); a tapped list gets the song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class DialogAddToActivityRouteTest {

    @Test
    public void aFoundSongIsAddedToALocalList() throws Exception {
        ServerFixture fixture = new ServerFixture();
        new TabletHost();
        // insertPlaylist returns a content URI, and parseId reads its trailing numeric segment.
        // That id is later compared with getChildId and cast to int for getPlaylistSongs.
        long listId = android.content.ContentUris.parseId(
                PlaylistDao.insertPlaylist(RuntimeEnvironment.getApplication(), "htest add list", 1, 1));
        MediaActivity main = TabletHost.start();
        SearchResultActivity search = (SearchResultActivity) TabletHost.tapNavigation(main, 4);
        ((TextView) search.findViewById(R.id.search_edit)).setText("Paper Moon");
        search.findViewById(R.id.search_button).performClick();
        TabletHost.idle(search);
        // Idled a second time so that work queued while the first pass drained also runs before
        // the result adapter is read.
        TabletHost.idle(search);
        int row = -1;
        // The row < 0 condition stops at the first KGSong and skips items of other types. For
        // items [other, song, song], row ends at 1.
        for (int i = 0; i < search.resultAdapter.getCount() && row < 0; i++) {
            if (search.resultAdapter.getItem(i) instanceof KGSong) {
                row = i;
            }
        }
        // Fails here if the search returned no song at all, instead of failing later on a cast of
        // item -1.
        assertTrue(row >= 0);
        KGSong found = (KGSong) search.resultAdapter.getItem(row);

        // the row's menu button, then 添加到
        ListView results = search.getListView();
        TabletHost.layOut(results);
        // Adapter position to child index: the position plus header rows, minus the first visible
        // position. Row 2 with one header and first visible 0 gives child 3.
        View rowView = results.getChildAt(row + results.getHeaderViewsCount() - results.getFirstVisiblePosition());
        rowView.findViewById(R.id.hdact_song_menu).performClick();
        TabletHost.pickMenuItem(search.getString(R.string.pop_rightmenu_addto));
        TabletHost.idle(main);
        // the dialog opens in the content pane (the page's start without a mode)
        DialogAddToActivity dialog = (DialogAddToActivity) main.getCurrentTabActivity();

        // the groups open and the rows are drawn
        ExpandableListView lists = (ExpandableListView) dialog.findViewById(R.id.expand_list);
        TabletHost.layOut(lists);
        int child = -1;
        // Scans only group 0. A later match overwrites an earlier one, and child stays -1 when the
        // list is absent.
        for (int i = 0; i < dialog.musicAdapter.getChildrenCount(0); i++) {
            if (dialog.musicAdapter.getChildId(0, i) == listId) {
                child = i;
            }
        }
        int flat = lists.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        // The flat position is turned into a child index the same way as the search row. The id
        // argument is listId itself.
        lists.performItemClick(lists.getChildAt(flat - lists.getFirstVisiblePosition()), flat, listId);
        TabletHost.idle(dialog);

        ArrayList<KGSong> inList = PlaylistDao.getPlaylistSongs(dialog, (int) listId);
        // Exactly one song must be in the list, matched by display name rather than by path.
        assertEquals(1, inList.size());
        assertEquals(found.getDisplayName(), inList.get(0).getDisplayName());
        fixture.stop();
    }
}
