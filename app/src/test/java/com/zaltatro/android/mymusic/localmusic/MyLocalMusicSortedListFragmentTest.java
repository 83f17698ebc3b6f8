/*
 * Drives MyLocalMusicSortedListFragment end to end in Robolectric. A real file is scanned into the
 * local music store, the page is opened through the Host activity's delegate with folder
 * arguments, and the test pumps the main and work loopers until the list adapter fills. It then
 * detaches and reattaches the page to check that a rebuilt view loads again. A second test starts
 * a song fix-up from the page, removes the page before the result returns, and checks that no
 * toast appears and no progress dialog is left up. The playlist tests reuse Host.
 */
package com.zaltatro.android.mymusic.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;


import com.zaltatro.android.app.SlideFrameworkDelegate;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FrameworkDelegate;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.scan.KGSongScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** A folder's page of the local music lists the songs the scanner found in that folder. */
@RunWith(RobolectricTestRunner.class)
public class MyLocalMusicSortedListFragmentTest {

    /**
     * The phone's pages open through its framework activity's page navigation (SlideFrameworkDelegate);
     * the phone's own framework activity is not in this program, so this one fills no slot of its own.
     */
    public static class Host extends AbsBaseActivity implements FrameworkDelegate.Callback {
        /**
         * One delegate per activity, created with the activity, so getDelegate never returns null.
         * Tests open pages through its startFragment and read them back with getCurrentFragment.
         */
        private final SlideFrameworkDelegate delegate = new SlideFrameworkDelegate(this, this);

        @Override
        public FrameworkDelegate getDelegate() {
            return delegate;
        }

        @Override public AbsFrameworkFragment createNavigationFragment() { return null; }
        @Override public AbsFrameworkFragment createLeftFragment() { return null; }
        @Override public AbsFrameworkFragment createRightFragment() { return null; }
        @Override public AbsFrameworkFragment createMainFragment() { return null; }
        @Override public AbsFrameworkFragment createTopFragment() { return null; }
        @Override public AbsFrameworkFragment createBottomFragment() { return null; }
        @Override public AbsFrameworkFragment createOverlayFragment() { return null; }
        @Override public AbsFrameworkFragment createPlayerFragment() { return null; }
        @Override public AbsFrameworkFragment createFloatingFragment() { return null; }
        /**
         * The callbacks do nothing because the tests read page state directly and do not react to
         * framework events.
         */
        @Override public void onFrameworkReady() { }
        @Override public void onCurrentIndexChanged(int currentIndex) { }
        @Override public void onNewBundle(Bundle data) { }
        @Override public void onPositionChanging(int currentPos, int previousPos) { }
        @Override public void onPositionChanged(int currentPos, int previousPos) { }
        @Override public void onPlayerVisibilityChanged(boolean isFMPlayer, boolean isShowing) { }
    }

    @Before
    public void setUp() throws Exception {
        // the program's context holder keeps the first application of this JVM: point it at this test's one
        Field context = AppContextHolder.class.getDeclaredField("context");
        context.setAccessible(true);
        // The field is set to null by reflection before init is called. Without this, init would
        // leave the holder pointing at an earlier test's application and its files directory.
        context.set(AppContextHolder.getInstance(), null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void folderPageListsTheScannedSong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The song is placed under the application's files directory, so the folder path passed as
        // classification_value is the same path the scanner records for the file.
        File folder = new File(context.getFilesDir(), "music");
        folder.mkdirs();
        File song = new File(folder, "Open Road.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // The content is 1024 zero bytes, which carry no real metadata. The duration the
            // scanner reads is registered on the shadow retriever on the next line.
            out.write(new byte[1024]);
        }
        // 200000 ms is a duration of 200 s.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        // scanSingleFile must return a positive value, otherwise the test stops here before any
        // page is opened.
        assertTrue(new KGSongScanner(context).scanSingleFile(song.getPath()) > 0);

        Bundle args = new Bundle();
        // classification_key 3, paired with the folder path as its value, selects the folder
        // listing. Both tests pass these same three keys.
        args.putInt("classification_key", 3);
        args.putString("classification_value", folder.getPath());
        args.putString("title_key", "music");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No source fragment is given. getCurrentFragment returns the new page immediately
        // afterwards, which the cast relies on.
        host.getDelegate().startFragment(null, MyLocalMusicSortedListFragment.class, args, true, false, false);
        MyLocalMusicSortedListFragment page = (MyLocalMusicSortedListFragment) host.getDelegate().getCurrentFragment();

        // the page loads its list 500 ms after it opens, on its own threads
        long end = System.currentTimeMillis() + 15000;
        // Each pass advances the main looper's clock by 100 ms, which eventually passes the 500 ms
        // load delay, and then drains the page's work looper. The 15 s wall-clock cap fails the
        // test instead of letting it hang.
        while (page.listAdapter.getDatas().size() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Idling the main looper alone would leave work queued on the page's own looper, and
            // the adapter would stay empty.
            shadowOf(page.getWorkLooper()).idle();
        }
        assertEquals(1, page.listAdapter.getDatas().size());
        // The single row must be the scanned file, matched by its full path.
        assertEquals(song.getPath(), page.listAdapter.getDatas().getSongs().get(0).getFilePath());

        // a page whose view is made again (as the back stack does) loads its list again on new threads
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        end = System.currentTimeMillis() + 15000;
        // The same pumping loop runs again with a fresh 15 s deadline.
        while (page.listAdapter.getDatas().size() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(page.getWorkLooper()).idle();
        }
        assertEquals(song.getPath(), page.listAdapter.getDatas().getSongs().get(0).getFilePath());
    }

    @Test
    public void pageLeftWhileItsSongIsFixedOnlyHidesTheWaitingDialog() throws Exception {
        // External storage is reported as mounted through the shadow before the page opens, so the
        // fix-up below runs with storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle args = new Bundle();
        args.putInt("classification_key", 3);
        // Only the page's download path is exercised here, so this folder does not need to exist
        // or hold any songs.
        args.putString("classification_value", "/music");
        args.putString("title_key", "music");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getDelegate().startFragment(null, MyLocalMusicSortedListFragment.class, args, true, false, false);
        AbsBaseFragment page = (AbsBaseFragment) host.getDelegate().getCurrentFragment();
        // Draining queued main-thread work lets the page finish opening. Resetting the shadow
        // toasts afterwards means that only a toast from the steps below can fail the null check.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();

        KGMusic song = new KGMusic();
        song.setTrackName("Open Road");
        song.setArtistName("Nobody");
        // The work this call queues is run by idling the worker thread's looper just below.
        page.downloadMusicWithSelector(song, "/music");
        // mDownloadWorker is private, so reflection fetches the HandlerThread. Idling its looper
        // runs the queued work before the page is removed.
        Field worker = AbsBaseFragment.class.getDeclaredField("mDownloadWorker");
        worker.setAccessible(true);
        shadowOf(((HandlerThread) worker.get(page)).getLooper()).idle();
        // the user leaves the page before the fixed song comes back to it
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The main looper is drained only after the removal, so anything posted back reaches a
        // page that is already gone.
        ShadowLooper.idleMainLooper();

        // To pass, there must be no toast since the reset and the host's progress dialog must not
        // be showing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(host.isProgressDialogShowing());
    }
}
