/*
 * Each test starts its own server fixture and fires one SongListViewModel load. It waits for the
 * matching LiveData to be set (songListResult for a playlist, albumResult for an album) and stops
 * the fixture. It then checks the response's count and song ids.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.SongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The song list page's view model loads its songs from the server: a playlist's songs in their order, and an
 * audiobook program (a long-audio album) with its chapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongListViewModelLoadTest {

    @Test
    public void playlistSongsArriveInOrder() throws Exception {
        ServerFixture fixture = new ServerFixture();
        SongListViewModel model = new SongListViewModel();
        // Playlist 6001 is requested with an empty second argument; the result is posted to
        // songListResult.
        model.loadPlaylist("6001", "", 1, 50);
        ServerFixture.waitFor(() -> model.songListResult.getValue() != null);
        fixture.stop();

        Response<SongList> response = model.songListResult.getValue();
        assertTrue(response.isSuccess());
        assertEquals(4, response.getData().list.size());
        // Checking the first and last ids of four pins the order the server sent. The ids need not
        // be consecutive: 1001 first, 1007 fourth.
        assertEquals("1001", response.getData().list.get(0).songId);
        assertEquals("1007", response.getData().list.get(3).songId);
    }

    @Test
    public void audiobookProgramListsItsChapters() throws Exception {
        ServerFixture fixture = new ServerFixture();
        SongListViewModel model = new SongListViewModel();
        model.loadAlbumSongs("4001", 1, 20);
        // The album load posts to albumResult, not songListResult, so this test waits on that
        // field.
        ServerFixture.waitFor(() -> model.albumResult.getValue() != null);
        fixture.stop();

        Response<AlbumInfo> response = model.albumResult.getValue();
        assertTrue(response.isSuccess());
        assertEquals(3, response.getData().list.size());
        // Chapters come back as songs of the album's list, and the first one's id is checked.
        assertEquals("la1c1", response.getData().list.get(0).songId);
    }
}
