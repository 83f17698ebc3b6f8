package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A cloud list's row menu "move to top" keeps the new order: the list read again shows the moved
 * song first.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMusicListActivityReorderTest {

    private Context context;
    private int listId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CloudSyncPrefs.specialLoaded = false;
        listId = (int) ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest cloud order", 2, 1));
        KugouApplicationHD.cloudPlaylists.remove(Integer.valueOf(listId));
        for (String name : new String[] {"a", "b", "c"}) {
            KGSong song = new KGSong();
            song.setType(0);
            song.setFilePath(PathConstants.DOWNLOAD_DIR + "htest_cloud_order_" + name + ".mp3");
            song.setDisplayName("htest - cloud order " + name);
            song.setExtName("mp3");
            assertEquals(1, PlaylistDao.addToPlaylist(context, song, listId));
        }
    }

    @Test
    public void moveToTopIsKeptAfterReload() {
        Intent intent = new Intent(context, CloudMusicListActivity.class)
                .putExtra("playlist_id", listId)
                .putExtra("playlist_name", "htest cloud order");
        CloudMusicListActivity activity = Robolectric.buildActivity(CloudMusicListActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", order(activity));

        activity.onMenuItemClick(new RoboMenuItem(R.id.pop_menu_sorted_top), 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.refreshPlaylist();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cab", order(activity));
    }

    /** The last letters of the shown songs' names, in list order. */
    private static String order(CloudMusicListActivity activity) {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < activity.songAdapter.getCount(); i++) {
            String name = ((KGSong) activity.songAdapter.getItem(i)).getDisplayName();
            order.append(name.charAt(name.length() - 1));
        }
        return order.toString();
    }
}
