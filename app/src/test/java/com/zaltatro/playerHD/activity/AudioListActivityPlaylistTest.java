package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentUris;
import android.content.Context;
import android.widget.GridView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 我的列表 (navigation entry 3), local tab: a tapped local list opens in the content pane and lists the
 * song the add-to menu put in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class AudioListActivityPlaylistTest {

    @Test
    public void listPageShowsAddedSong() {
        new TabletHost();
        Context context = RuntimeEnvironment.getApplication();
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(PathConstants.DOWNLOAD_DIR + "htest_open_list_song.mp3");
        song.setDisplayName("htest - open list song");
        song.setExtName("mp3");
        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest open list", 1, 1));
        assertEquals(1, PlaylistDao.addToPlaylist(context, song, listId));

        MediaActivity main = TabletHost.start();
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        lists.findViewById(R.id.myplaylist_tab_local_group).performClick();
        GridView grid = (GridView) lists.findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Playlist) grid.getAdapter().getItem(i)).getId() == listId) {
                grid.performItemClick(null, i, listId);
            }
        }
        TabletHost.idle(main);
        AudioListActivity page = (AudioListActivity) main.getCurrentTabActivity();
        TabletHost.idle(page);

        assertNotNull(page.songAdapter);
        KGSong shown = null;
        for (int i = 0; i < page.songAdapter.getCount(); i++) {
            if (page.songAdapter.getItem(i) instanceof KGSong) {
                shown = (KGSong) page.songAdapter.getItem(i);
            }
        }
        assertNotNull(shown);
        assertEquals(song.getFilePath(), shown.getFilePath());
    }
}
