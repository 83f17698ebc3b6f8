/*
 * Inserts a local playlist, opens 我的列表 from navigation entry 3, switches to its local tab and
 * finds the playlist's grid cell by id. It deletes the playlist through the cell's menu and the
 * delete dialog's OK. The result is checked by name and type lookup, where -1 stands for no match.
 */
package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.widget.GridView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 我的列表 (navigation entry 3): a local list's menu 删除 opens the delete dialog, whose OK deletes the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class DialogDeleteActivityRouteTest {

    @Test
    public void aLocalListIsDeleted() {
        new TabletHost();
        long listId = ContentUris.parseId(
                PlaylistDao.insertPlaylist(RuntimeEnvironment.getApplication(), "htest delete list", 1, 1));
        MediaActivity main = TabletHost.start();
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        // The local tab is chosen before the grid is read, so the grid's adapter holds Playlist
        // items of local lists.
        lists.findViewById(R.id.myplaylist_tab_local_group).performClick();
        GridView grid = (GridView) lists.findViewById(R.id.list);
        // Laid out first so the grid has child views for getChildAt.
        TabletHost.layOut(grid);
        int cell = -1;
        // The last cell with the id wins. If none matches, cell stays -1 and the child index below
        // is negative.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Playlist) grid.getAdapter().getItem(i)).getId() == listId) {
                cell = i;
            }
        }
        // Child index = cell minus first visible position, since a grid has no headers.
        grid.getChildAt(cell - grid.getFirstVisiblePosition()).findViewById(R.id.hd2_grid_menu).performClick();
        TabletHost.pickMenuItem(lists.getString(R.string.pop_rightmenu_delete));
        TabletHost.idle(main);

        DialogDeleteActivity dialog = (DialogDeleteActivity) main.getCurrentTabActivity();
        dialog.findViewById(R.id.common_dialog_btn_ok).performClick();
        TabletHost.idle(dialog);
        assertEquals(-1, PlaylistDao.getPlaylistId(dialog, "htest delete list", 1));
    }
}
