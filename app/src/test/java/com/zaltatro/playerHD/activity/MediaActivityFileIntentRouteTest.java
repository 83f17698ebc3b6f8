/*
 * Opens MediaActivity with ACTION_VIEW file intents and follows playback through PlayerUtils and
 * the play bar's name view, then counts 本地音乐 rows with rowsOf. Two tests mark external storage
 * mounted and make files with TabletHost.audioFile. The other two start from TabletHost.scanned.
 * Each test starts a ServerFixture and stops it as its last step, after closing any activity
 * controller. Playback is awaited with ServerFixture.waitFor conditions rather than fixed sleeps.
 */
package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio file opened with the tablet main screen (a file intent, then a second one to the running screen): the
 * screen's playback service finds it in the song table, queues it and plays the file, its name on the play bar; 本地音乐
 * then lists each file once.
 * A file that 本地音乐 lists (扫描全部 found it) plays as that row: same id and name, listed once; one not on storage
 * is told missing and gets no row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi",
        shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MediaActivityFileIntentRouteTest {

    @Test
    public void openedFilesPlayAndTheWidgetShowsThem() throws Exception {
        // Storage is marked mounted before files are made and before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        new TabletHost();
        File first = TabletHost.audioFile("htest_open_one");
        File second = TabletHost.audioFile("htest_open_two");

        // setup drives the activity through create, start and resume with the file intent as its
        // launch intent.
        ActivityController<MediaActivity> main = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(first), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        TabletHost.idle(main.get());
        // Both conditions are needed: playing alone could be true for another song, so the current
        // song's path must be the file's.
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && first.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
        // the main window draws, its play bar naming the file
        TextView name = (TextView) main.get().findViewById(R.id.playing_bar_diaplayname);
        // contentEquals is used because getText returns a CharSequence. The shown name is the file
        // name with its extension.
        ServerFixture.waitFor(() -> "htest_open_one.mp3".contentEquals(name.getText()));
        ServerFixture.assertDrawnOnceSettled(name);

        // newIntent hands the second file to the activity already running under the same
        // controller; no second screen is built.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second), RuntimeEnvironment.getApplication(),
                MediaActivity.class));
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && second.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
        // The same name view is read again, so the bar must update in place.
        ServerFixture.waitFor(() -> "htest_open_two.mp3".contentEquals(name.getText()));
        PlayerUtils.pause();
        // 本地音乐 lists each opened file once
        AudioListActivity local = (AudioListActivity) TabletHost.tapNavigation(main.get(), 0);
        // Advances the main looper's clock by 300 ms so delayed posts due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TabletHost.idle(local);
        // Exactly one row each: opening a file must not add a duplicate row to the song list.
        assertEquals(1, rowsOf(local, first).size());
        assertEquals(1, rowsOf(local, second).size());
        main.close();
        fixture.stop();
    }

    @Test
    public void aFileLocalMusicListsOpensAsThatRow() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        AudioListActivity local = TabletHost.scanned("htest_open_night_ferry", "htest_open_pine_hill");
        // Built from the same directory and name with ".mp3", so its absolute path matches the
        // scanned row's path.
        File file = new File(PathConstants.DOWNLOAD_DIR, "htest_open_night_ferry.mp3");
        List<KGSong> rows = rowsOf(local, file);
        assertEquals(1, rows.size());
        KGSong scanned = rows.get(0);

        // the system hands the file to the tablet main screen
        ActivityController<MediaActivity> opened = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        MediaActivity main = opened.get();
        TabletHost.idle(main);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && file.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
        // Equal ids show the player used the row the scan made, not a fresh entry.
        assertEquals(scanned.getId(), PlayerUtils.getCurKGSong().getId());
        TextView name = (TextView) main.findViewById(R.id.playing_bar_diaplayname);
        ServerFixture.waitFor(() -> scanned.getDisplayName().contentEquals(name.getText()));
        PlayerUtils.pause();

        // 本地音乐 still lists it once, as the row the scan made
        AudioListActivity again = (AudioListActivity) TabletHost.tapNavigation(main, 0);
        TabletHost.idle(again);
        rows = rowsOf(again, file);
        assertEquals(1, rows.size());
        // Listed once, and it is still the scan's row by id.
        assertEquals(scanned.getId(), rows.get(0).getId());
        ListView list = again.getListView();
        TabletHost.layOut(list);
        int row = 0;
        // Identity comparison works because rows.get(0) came from this same adapter. The loop has
        // no bound; the size check above ensures the item exists.
        while (again.songAdapter.getItem(row) != rows.get(0)) {
            row++;
        }
        // Position to child view: header rows added, first visible position subtracted.
        TextView shown = (TextView) list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition())
                .findViewById(R.id.hdact_song_name);
        assertEquals(scanned.getDisplayName(), shown.getText().toString());
        opened.close();
        fixture.stop();
    }

    /**
     * A file deleted meanwhile, opened after 扫描全部: 歌曲文件不存在，无法播放, and 本地音乐 (tapped) lists the two scanned
     * songs only, also after 扫描 → 扫描全部 → 完成.
     */
    @Test
    public void aMissingFileShowsItIsNotThereAndAddsNoRow() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        TabletHost.scanned("htest_open_night_ferry", "htest_open_pine_hill");
        // This file is never created, so the intent points at a path absent from storage.
        File missing = new File(PathConstants.DOWNLOAD_DIR, "no_such_tape.mp3");
        ActivityController<MediaActivity> opened = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(missing), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        MediaActivity main = opened.get();
        TabletHost.idle(main);
        // Waits for the toast with this exact text instead of waiting for playback.
        ServerFixture.waitFor(() -> ShadowToast.showedToast("歌曲文件不存在，无法播放"));

        // The side panel's last child holds the navigation grid. Its child 0, the first entry, is
        // touched instead of calling tapNavigation.
        ViewGroup side = (ViewGroup) main.findViewById(R.id.left_side);
        TabletHost.touch(main, ((ViewGroup) side.getChildAt(side.getChildCount() - 1)
                .findViewById(R.id.navigation_gridview)).getChildAt(0));
        AudioListActivity local = (AudioListActivity) main.getCurrentTabActivity();
        TabletHost.idle(local);
        // Only the two scanned songs: the missing file added no row.
        assertEquals(2, local.songAdapter.getSongArray().length);
        TabletHost.touch(main, local.findViewById(R.id.scan_audio));
        // 扫描全部 opens the scan page, and its scanButton (完成) is touched once the scan settles.
        TabletHost.touch(main, main.getCurrentTabActivity().findViewById(R.id.btn_scan_all));
        ScanActivity scan = (ScanActivity) main.getCurrentTabActivity();
        TabletHost.idle(scan);
        TabletHost.touch(main, scan.scanButton);
        TabletHost.idle(local);
        // Still two after the rescan, so the failed open left nothing for the scan to pick up.
        assertEquals(2, local.songAdapter.getSongArray().length);
        opened.close();
        fixture.stop();
    }

    /** An opened file, paused: the play bar's progress dragged to its middle and let go stays at the middle. */
    @Test
    public void aSeekWhilePausedLeavesTheBarWhereItWasLetGo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        new TabletHost();
        File song = TabletHost.audioFile("htest_open_one");
        ActivityController<MediaActivity> main = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(song), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying());
        // Paused before the drag, so the test checks a seek while not playing.
        PlayerUtils.pause();
        TabletHost.idle(main.get());

        SeekBar bar = (SeekBar) main.get().findViewById(R.id.slidingdrawer_playback_playingbar_seeker);
        // The listener is taken from the shadow and called directly in drag order: start tracking,
        // progress change from the user, stop tracking.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        TabletHost.idle(main.get());
        // After idling, any update posted by the seek has run, and the bar must still read 500.
        assertEquals(500, bar.getProgress());
        main.close();
        fixture.stop();
    }

    /** 本地音乐's rows of this file. */
    private static List<KGSong> rowsOf(AudioListActivity local, File file) {
        // Collects every matching row rather than the first, so callers can count duplicates by
        // the list's size.
        List<KGSong> rows = new ArrayList<>();
        for (KGSong song : local.songAdapter.getSongArray()) {
            if (file.getAbsolutePath().equals(song.getFilePath())) {
                rows.add(song);
            }
        }
        return rows;
    }
}
