package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tablet's playlist page (opened as "my playlists" opens a local list) lists the song the
 * add-to menu put in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioListActivityPlaylistTest {

    @Test
    public void listPageShowsAddedSong() {
        Context context = RuntimeEnvironment.getApplication();
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(PathConstants.DOWNLOAD_DIR + "htest_open_list_song.mp3");
        song.setDisplayName("htest - open list song");
        song.setExtName("mp3");
        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(context, "htest open list", 1, 1));
        assertEquals(1, PlaylistDao.addToPlaylist(context, song, listId));

        Intent intent = new Intent(context, AudioListActivity.class)
                .putExtra("activity_index_key", 15)
                .setData(ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, listId))
                .putExtra("audio_count", 1)
                .putExtra("title_key", "htest open list")
                .putExtra("start_activity_mode", 1);
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.songAdapter);
        KGSong shown = null;
        for (int i = 0; i < activity.songAdapter.getCount(); i++) {
            if (activity.songAdapter.getItem(i) instanceof KGSong) {
                shown = (KGSong) activity.songAdapter.getItem(i);
            }
        }
        assertNotNull(shown);
        assertEquals(song.getFilePath(), shown.getFilePath());
    }
}
