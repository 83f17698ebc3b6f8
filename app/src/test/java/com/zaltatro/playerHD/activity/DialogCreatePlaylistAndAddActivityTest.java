/*
 * Starts the create-and-add dialog straight from an intent carrying type, songList and addtype,
 * types a name and presses OK. It then looks the playlist up by that name and type. After OK the
 * main looper, then the activity's background looper, then the main looper again are run. This
 * lets work handed to the background, and whatever it posts back, finish before the database is
 * read.
 */
package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The tablet's "new playlist and add" dialog, opened as the add-to dialog opens it (type 1 local or
 * 2 cloud, the picked songs): OK creates the playlist under the typed name and adds the song to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogCreatePlaylistAndAddActivityTest {

    @Test
    public void okCreatesLocalAndCloudPlaylistWithTheSong() {
        // 1: a local list; 2: a cloud list (kept on the device)
        for (int type = 1; type <= 2; type++) {
            // Each pass uses its own name ("htest list 1", "htest list 2"), so the cloud pass
            // never finds the local pass's list by name.
            createAndAdd(type);
        }
    }

    private void createAndAdd(int type) {
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(PathConstants.DOWNLOAD_DIR + "htest_list_song.mp3");
        song.setDisplayName("htest - list song");
        song.setExtName("mp3");
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        songs.add(song);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogCreatePlaylistAndAddActivity.class)
                .putExtra("type", type)
                .putParcelableArrayListExtra("songList", songs)
                .putExtra("addtype", 0L);
        DialogCreatePlaylistAndAddActivity activity =
                Robolectric.buildActivity(DialogCreatePlaylistAndAddActivity.class, intent).setup().get();
        // Lets posted start-up work run before the name field is filled.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.playlist)).setText("htest list " + type);
        activity.findViewById(R.id.common_dialog_btn_ok).performClick();
        shadowOf(activity.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup needs both name and type to match. A negative id means no such list, and the
        // delete test treats -1 as absent.
        int listId = PlaylistDao.getPlaylistId(activity, "htest list " + type, type);
        assertTrue(listId >= 0);
        ArrayList<KGSong> inList = PlaylistDao.getPlaylistSongs(activity, listId);
        assertEquals(1, inList.size());
        // The stored song is matched by file path, the only field compared.
        assertEquals(song.getFilePath(), inList.get(0).getFilePath());
    }
}
