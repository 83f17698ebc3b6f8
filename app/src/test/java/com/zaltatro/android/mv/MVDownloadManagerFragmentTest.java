/*
 * Tests the downloaded-MV page and MV playback together under Robolectric. The first two tests
 * write 1 KB .kgtmp files named title-art--singer--art-hash into CommonConstants.MV_DOWNLOAD_DIR.
 * They host MVDownloadManagerFragment in the local-music test's Host activity and poll the main
 * looper and the page's work looper until the grid lists the files. The first test then follows a
 * grid click into MVPlaybackActivity and waits for a media player opened on the file. The third
 * test drives PlaybackControl directly to check that a seek on an MV still loading is not carried
 * over to the next one.
 */
package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.database.MVDatabase;
import com.zaltatro.framework.service.control.PlaybackControl;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The downloaded-MV page lists an MV file of the download folder and plays it on the MV player page. */
@RunWith(RobolectricTestRunner.class)
public class MVDownloadManagerFragmentTest {

    /**
     * This is the hash part of the first test's file name; the click must put the same value into
     * the started intent's mv_hash_key extra.
     */
    private static final String HASH = "6a1f0c2e9b8d7f3e4a5b6c7d8e9f0a1b";

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadedMvIsListedAndPlays() throws Exception {
        File dir = new File(CommonConstants.MV_DOWNLOAD_DIR);
        // mkdirs returns false when the folder already exists from an earlier test, so its result
        // is not checked; the file write below is what must succeed.
        dir.mkdirs();
        // The hash after --art- is the value the grid click later passes on, and the 1 KB of zeros
        // gives the file content without any real video.
        File file = new File(dir, "Open Road-art--Road Band--art-" + HASH + ".kgtmp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }

        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        host.getDelegate().startFragment(null, MVDownloadManagerFragment.class, null, true, false, false);
        MVDownloadManagerFragment page = (MVDownloadManagerFragment) host.getDelegate().getCurrentFragment();
        GridView grid = (GridView) page.getView().findViewById(R.id.kg_mv_gridview);

        // the page scans the folder on its work looper and syncs its MV records a second later
        long end = System.currentTimeMillis() + 10000;
        // Each pass moves the main looper's clock on by 100 ms, so ten passes get past the
        // one-second delayed sync, and then drains the work looper; 10 s of wall time bounds the
        // whole wait.
        while (grid.getAdapter() == null || grid.getAdapter().getCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(page.getWorkLooper()).idle();
        }
        // The count must be exactly 1, so this test relies on the folder holding no other listed
        // MV at this point.
        assertEquals(1, grid.getAdapter().getCount());

        // performItemClick needs a row view and an id, so a view built by the adapter for position
        // 0 is passed, along with that item's id.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        // Robolectric records the started intent rather than launching it, so the player page is
        // built from that intent by hand below.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MVPlaybackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HASH, started.getStringExtra("mv_hash_key"));

        // the player page opens the downloaded file on its video player once the surface is created
        String path = file.getAbsolutePath();
        // This registers the file with the shadow media player (duration 60000 ms, preparation
        // delay 0); the shadow rejects setDataSource on a source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>(); // the page opens it on its work thread
        // Collects every MediaPlayer constructed from here on, because the page creates its own
        // player and the test has no other handle on it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MVPlaybackActivity playback = Robolectric.buildActivity(MVPlaybackActivity.class, started).setup().get();
        SurfaceView surface = playback.findViewById(R.id.mv_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks itself, so the test fires surfaceCreated on
        // a copy of the list, which keeps the loop steady if a callback changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        end = System.currentTimeMillis() + 10000;
        // created on the work thread, the player gets its file a moment later
        while (players.isEmpty() || shadowOf(players.get(players.size() - 1)).getDataSource() == null) {
            assertTrue("no player opened on a file", System.currentTimeMillis() < end);
            shadowOf(playback.getWorkLooper()).idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The data source must be the downloaded file's path, which shows that playback opened the
        // local file.
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    public void aNewDownloadBesideARecordedOneIsListed() throws Exception {
        // the music database helper is a process-wide singleton: open it in this test's application
        Field helper = DatabaseHelperV7.class.getDeclaredField("mDatabaseHelperV7");
        helper.setAccessible(true);
        helper.set(null, null);
        File dir = new File(CommonConstants.MV_DOWNLOAD_DIR);
        dir.mkdirs();
        // Both files follow the name pattern the page lists; only the first gets a database record
        // below.
        File recorded = new File(dir, "Night Drive-art--Road Band--art-7b2e1d3f0a9c8e4d5f6a7b8c9d0e1f2a.kgtmp");
        File fresh = new File(dir, "Coast Line-art--Road Band--art-8c3f2e4a1b0d9f5e6a7b8c9d0e1f2a3b.kgtmp");
        try {
            for (File file : new File[] {recorded, fresh}) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[1024]);
                }
            }
            // the first MV's download was recorded; the second file has no record yet
            MV mv = new MV();
            mv.setMvName("Night Drive");
            mv.setSingerName("Road Band");
            mv.setHash("7b2e1d3f0a9c8e4d5f6a7b8c9d0e1f2a");
            // Stores the first file's path with its MV, so the page sees one recorded download and
            // one without a record.
            MVDatabase.insertMv(mv, recorded.getAbsolutePath());
            // The expected count is every matching .kgtmp file in the folder, so files other tests
            // in this JVM left there are counted too, rather than breaking a fixed count of two.
            int files = dir.list((d, name) -> name.endsWith(".kgtmp") && name.contains("-art--")).length;

            MyLocalMusicSortedListFragmentTest.Host host =
                    Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
            host.getDelegate().startFragment(null, MVDownloadManagerFragment.class, null, true, false, false);
            MVDownloadManagerFragment page = (MVDownloadManagerFragment) host.getDelegate().getCurrentFragment();
            GridView grid = (GridView) page.getView().findViewById(R.id.kg_mv_gridview);

            long end = System.currentTimeMillis() + 10000;
            // Waits until at least that many rows appear; the equality check after the loop then
            // rejects any extra row.
            while (grid.getAdapter() == null || grid.getAdapter().getCount() < files) {
                assertTrue("the downloaded MVs are not all listed", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                shadowOf(page.getWorkLooper()).idle();
            }
            assertEquals(files, grid.getAdapter().getCount());
        } finally {
            // Both files are removed whatever the outcome, so the folder count seen by later tests
            // stays the same.
            recorded.delete();
            fresh.delete();
        }
    }

    /** A seek asked for while one MV still loads is not carried over: the next MV opened starts at its beginning. */
    @Test
    public void theNextMvStartsAtItsBeginningAfterASeekOnTheLoadingOne() {
        String loading = new File(CommonConstants.MV_DOWNLOAD_DIR, "loading.mp4").getAbsolutePath();
        String next = new File(CommonConstants.MV_DOWNLOAD_DIR, "next.mp4").getAbsolutePath();
        // The loading MV gets preparation delay -1, so the shadow never prepares it by itself; the
        // next MV gets 0 and is prepared once the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(loading), new ShadowMediaPlayer.MediaInfo(60000, -1));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MV first = new MV();
        first.setPlayUrl(loading);
        MV second = new MV();
        second.setPlayUrl(next);
        try {
            PlaybackControl.open(first);
            // 30000 ms is halfway through the 60000 ms loading MV, and the seek is asked for while
            // that MV is still unprepared.
            PlaybackControl.seekTo(30000);
            PlaybackControl.open(second);
            // Runs the queued main-thread work, which lets the second MV's zero-delay preparation
            // complete.
            ShadowLooper.idleMainLooper();
            assertTrue("the next MV is not prepared", PlaybackControl.isPrepared());
            // Position 0 shows that the pending 30000 ms seek was dropped when the second MV was
            // opened.
            assertEquals(0, PlaybackControl.getCurrentPosition());
        } finally {
            // reset runs in finally so that the static PlaybackControl is left clear for later
            // tests even when an assertion fails.
            PlaybackControl.reset();
        }
    }
}
