/*
 * Adds MyCloudPlayListFragment straight into the shared Host's content view and polls it. One test
 * creates an empty playlist first and waits until the page's adapter holds a Playlist with that
 * name. The other waits until the page starts the login activity. lists does the search,
 * tolerating a page whose list is not built yet and unwrapping a header adapter.
 */
package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The playlists page (the tablet's mine page holds it) lists a playlist the user created. */
@RunWith(RobolectricTestRunner.class)
public class MyCloudPlayListFragmentTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static boolean lists(MyCloudPlayListFragment page, String name) {
        // Returns false instead of throwing while the delegate or list view is not ready, so the
        // caller's loop simply tries again.
        if (page.getListDelegate() == null || page.getListDelegate().getListView() == null) {
            return false;
        }
        ListAdapter a = page.getListDelegate().getListView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        Adapter lists = a;
        // Every item is visited, but only Playlist items are compared, so header rows and other
        // objects are passed over.
        for (int i = 0; lists != null && i < lists.getCount(); i++) {
            Object item = lists.getItem(i);
            // Calling equals on the known, non-null name means a playlist with a null name simply
            // fails to match.
            if (item instanceof Playlist && name.equals(((Playlist) item).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createdPlaylistShowsOnThePlaylistsPage() {
        // The playlist is created before the page exists, so it must turn up in the page's own
        // load.
        assertTrue(CloudPlaylistManager.getInstance().createPlaylist(RuntimeEnvironment.getApplication(), new ArrayList(), "Weekend Mix", ""));

        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        MyCloudPlayListFragment page = new MyCloudPlayListFragment();
        // The page is added to android.R.id.content directly rather than through the delegate, and
        // commitNow attaches it at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        long end = System.currentTimeMillis() + 10000;
        while (!lists(page, "Weekend Mix")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The local page, shown with the login tip still on, opens the login page after its delay. */
    @Test
    public void localViewOpensTheLoginPrompt() {
        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCloudPlayListFragment()).commitNow();

        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        // getNextStartedActivity consumes one started intent per call, so intents for other
        // activities are passed over on later passes. String.valueOf turns a null component into
        // "null" so the check cannot throw.
        while (next == null || !String.valueOf(next.getComponent()).contains("KgUserLoginAndRegActivity")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the clock by 100 ms per pass lets the page's delayed login prompt fire.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(host).getNextStartedActivity();
        }
    }
}
