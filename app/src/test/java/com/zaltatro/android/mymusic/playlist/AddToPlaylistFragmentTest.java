/*
 * Runs the add-songs page against a real local music store. A scanned file and an empty local
 * playlist are created, AddToPlaylistFragment is shown as a dialog page in the shared Host
 * activity, and the test taps the first row and then the confirm button. waitFor pumps the main
 * looper until a condition holds: first that the list has filled, then that the playlist holds a
 * song. setUp resets a process-wide database singleton so that it opens in this test's
 * application.
 */
package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.scan.KGSongScanner;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PadDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The add-songs page of a playlist lists the local songs; the chosen one goes into the playlist. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AppSettings.clearSelection();
        // the music database helper is a process-wide singleton: open it in this test's application
        // (the local music readers first check that its file exists in this application's folder)
        Field helper = DatabaseHelperV7.class.getDeclaredField("mDatabaseHelperV7");
        helper.setAccessible(true);
        // Setting the static field to null makes the next caller build a fresh helper. Otherwise
        // the singleton would keep the database of whichever application first opened it.
        helper.set(null, null);
    }

    /**
     * Polls done for up to 10 s of wall clock. Each miss advances the main looper by 100 ms so
     * delayed posts fire, and a timeout fails the test rather than hanging it.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void chosenLocalSongIsAddedToThePlaylist() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The song sits directly in the files directory. Together with the 200000 ms duration
        // registered on the shadow retriever, this lets the scanner store it.
        File song = new File(context.getFilesDir(), "Open Road.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        assertTrue(new KGSongScanner(context).scanSingleFile(song.getPath()) > 0);
        // An empty song list makes a playlist with no entries, so any entry found at the end came
        // from the add page.
        assertTrue(CloudPlaylistManager.getInstance().createPlaylist(context, new ArrayList(), "Songs To Add", ""));
        // The playlist is looked up by name because createPlaylist only returns success. Its id is
        // needed for the page arguments and for the final count.
        final Playlist playlist = PlaylistDao2.getPlaylistByName("Songs To Add", 1 /* a guest's lists are local */);

        // the playlist's song page opens the add page as a dialog page with the list's id and name
        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        Bundle args = new Bundle();
        // These keys match the ones MyCloudMusicListFragmentTest passes to open the same kind of
        // local playlist.
        args.putInt("playlist_id", playlist.getId());
        args.putString("playlist_name", "Songs To Add");
        args.putBoolean("is_cloud_playlist", false);
        final AddToPlaylistFragment page = new AddToPlaylistFragment();
        page.setArguments(args);
        // The page is hosted in a PadDialogFragment, tagged with the class's simple name. Its list
        // appears some time after this call, which is why the test waits next.
        new PadDialogFragment().showPageDialog(host.getSupportFragmentManager(), page, AddToPlaylistFragment.class.getSimpleName());

        // The delegate, the list view's adapter and a row count above zero are checked in that
        // order, so nothing null is dereferenced while the page is still building.
        waitFor(() -> page.getListDelegate() != null && page.getListDelegate().getListView().getAdapter() != null
                && page.getListDelegate().getListView().getAdapter().getCount() > 0);
        ListView list = page.getListDelegate().getListView();
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        // The playlist write is not immediate, so the test waits on the store instead of asserting
        // straight after the click.
        page.getView().findViewById(R.id.local_music_select_confirm).performClick();

        // The wait ends at the first stored entry. The next line then requires exactly one entry,
        // so a song added twice would fail the test.
        waitFor(() -> PlaylistDao.getPlaylistMusics(playlist.getId(), null).size() > 0);
        assertEquals(1, PlaylistDao.getPlaylistMusics(playlist.getId(), null).size());
    }
}
