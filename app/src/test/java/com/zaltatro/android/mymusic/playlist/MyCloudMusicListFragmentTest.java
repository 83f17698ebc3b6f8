/*
 * Exercises a playlist's song page and the playlist store behind it. storedPlaylist creates a
 * one-song local playlist through CloudPlaylistManager and fetches it by name. One test opens
 * MyCloudMusicListFragment on that playlist in the shared Host and pumps the main looper until the
 * PlaylistAdapter holds the song. The other removes the stored entry and checks that the store is
 * empty. songs unwraps the adapter because a list with header views wraps the real one.
 */
package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A playlist's song page lists the songs stored in the playlist. */
@RunWith(RobolectricTestRunner.class)
public class MyCloudMusicListFragmentTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static PlaylistAdapter songs(MyCloudMusicListFragment page) {
        // ListView returns a HeaderViewListAdapter when it has headers or footers, so the page's
        // own adapter is reached only after unwrapping.
        ListAdapter a = page.getListDelegate().getListView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // If the page installs any other adapter type, this cast throws and the test fails.
        return (PlaylistAdapter) a;
    }

    /** Stores a one-song playlist as the create-list page does and returns it. */
    private static Playlist storedPlaylist(String hash, String songName, String listName) {
        // Only the hash and display name are set; the display name is what the page test reads
        // back.
        KGMusic song = new KGMusic();
        song.setHash(hash);
        song.setDisplayName(songName);
        assertTrue(CloudPlaylistManager.getInstance().createPlaylist(RuntimeEnvironment.getApplication(),
                Collections.singletonList(song), listName, ""));
        // createPlaylist only returns success, so the playlist is fetched by name to learn its id.
        return PlaylistDao2.getPlaylistByName(listName, 1 /* a guest's lists are local */);
    }

    @Test
    public void pageListsThePlaylistsSong() {
        Playlist playlist = storedPlaylist("6a1f0c2e9b8d7f3e4a5b6c7d8e9f0a1b", "Road Band - Open Road", "Evening Drive");

        // the arguments the playlists page and the add-songs page open it with
        Bundle args = new Bundle();
        args.putString("title_key", "Evening Drive");
        args.putInt("playlist_id", playlist.getId());
        args.putString("playlist_name", "Evening Drive");
        args.putInt("list_type", 0);
        args.putBoolean("is_cloud_playlist", false);
        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        // The page is opened through the delegate the same way MyLocalMusicSortedListFragmentTest
        // opens its folder page, and getCurrentFragment returns it for the cast.
        host.getDelegate().startFragment(null, MyCloudMusicListFragment.class, args, true, false, false);
        MyCloudMusicListFragment page = (MyCloudMusicListFragment) host.getDelegate().getCurrentFragment();

        long end = System.currentTimeMillis() + 10000;
        // With a null adapter, songs would return null and getAudioList would throw, so the
        // adapter is checked for null first.
        while (!(page.getListDelegate().getListView().getAdapter() != null && songs(page).getAudioList().size() > 0)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the main looper by 100 ms, and the wait fails after 10 s of wall
            // clock.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, songs(page).getAudioList().size());
        // The shown name must equal the one handed to storedPlaylist.
        assertEquals("Road Band - Open Road", songs(page).getAudioList().get(0).getDisplayName());
    }

    /** A stored song taken out of its playlist (as the play page's unlike does) leaves the list. */
    @Test
    public void songTakenOutOfThePlaylistLeavesIt() {
        Playlist playlist = storedPlaylist("7b2e1d3f0c9a8e4f5b6c7d8e9f0a1b2c", "Road Band - Night Drive", "Late Drive");
        // Reads the entries straight from the store. Exactly one entry confirms that
        // createPlaylist stored the song before removal is tried.
        List<PlaylistMusic> entries = PlaylistDao.getPlaylistMusics(playlist.getId(), null);
        assertEquals(1, entries.size());

        // The entries just read are passed back with the playlist's id. After removeMusics reports
        // success, reading the store again must find nothing.
        assertTrue(CloudPlaylistManager.getInstance().removeMusics(RuntimeEnvironment.getApplication(), entries, playlist.getId(), false));
        assertEquals(0, PlaylistDao.getPlaylistMusics(playlist.getId(), null).size());
    }
}
