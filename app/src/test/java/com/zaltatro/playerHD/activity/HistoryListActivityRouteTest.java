package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.FolderUtils;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.AddToPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two songs played from 本地音乐 (filled by 扫描全部) in the tablet playback service are noted in the recent-play list
 * (list 2): 我的列表's 最近播放 tile opens it with both, and the history page lists them newest first, its empty text
 * hidden; a history row's … opens the menu its long press gives, whose 删除 takes that song out of the history; as
 * each dialog page closes (删除's OK, 添加到's 取消), the history shows again. No page of the program opens the
 * history page: it is started as a tablet page starts another, by its class with no extras (its default list is the
 * recent-play one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class HistoryListActivityRouteTest {

    private MediaActivity main;
    private AudioListActivity local;

    @Test
    public void playedSongsAreListedInHistory() throws Exception {
        ServerFixture fixture = new ServerFixture();
        List<String> played = new ArrayList<>();
        HistoryListActivity history = openHistory("htest_history_one", "htest_history_two", played);
        // newest first (plays that an earlier test of this JVM left in the store may stand among them)
        List<String> shown = paths(history.songAdapter.getSongs());
        shown.retainAll(played);
        assertEquals(played, shown);
        // once the side bar's slide to the page ends, the rows stand where the empty text would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(history);
        ServerFixture.assertDrawnInWindow(history.getListView().getChildAt(0));
        assertFalse(history.findViewById(R.id.play_history_empty_title).isShown());
        PlayerUtils.pause();
        fixture.stop();
    }

    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void rowMenuButtonDeletesItsSong() throws Exception {
        ServerFixture fixture = new ServerFixture();
        List<String> played = new ArrayList<>();
        HistoryListActivity history = openHistory("htest_history_menu_one", "htest_history_menu_two", played);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(history);
        ListView rows = history.getListView();
        assertEquals(played.get(1), history.songAdapter.getSongAt(1).getFilePath());

        // the second row's …: the menu its long press gives, drawn in the window, no menu dialog over it
        rows.getChildAt(1 + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition())
                .findViewById(R.id.hdact_song_menu).performClick();
        TabletHost.idle(main);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Menu rowMenu = history.buildSetRingMenu();
        List<String> expected = new ArrayList<>();
        List<String> shownItems = new ArrayList<>();
        for (int i = 0; i < rowMenu.size(); i++) {
            expected.add(String.valueOf(rowMenu.getItem(i).getTitle()));
            shownItems.add(String.valueOf(menu.getAdapter().getItem(i)));
            ServerFixture.assertDrawnInWindow(menu.getChildAt(i));
        }
        assertEquals(expected, shownItems);
        assertEquals(expected.size(), menu.getAdapter().getCount());
        for (Dialog over : ShadowDialog.getShownDialogs()) {
            assertFalse("a menu dialog covers it", over instanceof AddToPopup && over.isShowing());
        }

        // 删除, then the delete dialog's OK: the history keeps the newer song only, drawn again in the pane
        TabletHost.pickMenuItem(history.getString(R.string.pop_rightmenu_delete));
        TabletHost.idle(main);
        DialogDeleteActivity dialog = (DialogDeleteActivity) main.getCurrentTabActivity();
        TabletHost.touch(main, dialog.findViewById(R.id.common_dialog_btn_ok));
        TabletHost.idle(dialog);
        TabletHost.idle(history);
        ServerFixture.assertDrawnInWindow(rows);
        List<String> left = paths(PlaylistDao.querySongs(history, 2L, "modified_date", "desc", 50));
        left.retainAll(played);
        assertEquals(played.subList(0, 1), left);
        // a row's 添加到, then the add-to dialog's 取消: the history is drawn again
        TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition())
                .findViewById(R.id.hdact_song_menu));
        TabletHost.pickMenuItem(history.getString(R.string.pop_rightmenu_addto));
        TabletHost.idle(main);
        TabletHost.touch(main, main.getCurrentTabActivity().findViewById(R.id.common_dialog_btn_cancel));
        ServerFixture.assertDrawnInWindow(rows);
        PlayerUtils.pause();
        fixture.stop();
    }

    /**
     * A history row's … → 设为铃声, for each of the two rows: the dialog's four kinds read on its ground as drawn, and a
     * finger on a kind (闹铃, then 通知) makes the row's song that system sound.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void aRowsSongIsSetAsTheKindPicked() throws Exception {
        ServerFixture fixture = new ServerFixture();
        List<String> played = new ArrayList<>();
        HistoryListActivity history = openHistory("htest_ring_one", "htest_ring_two", played);
        PlayerUtils.pause();
        int[] kinds = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        for (int row = 0; row < 2; row++) {
            ListView list = (ListView) ringSetting(history, row).findViewById(R.id.dialog_ring_setting_list);
            ServerFixture.assertDrawnOnceSettled(list.getChildAt(3));
            for (int kind = 0; kind < 4; kind++) {
                ServerFixture.assertReadsAsDrawn((TextView) list.getChildAt(kind));
            }
            TabletHost.touch(main, list.getChildAt(row + 1));
            assertEquals(mediaUri(history, played.get(row)),
                    RingtoneManager.getActualDefaultRingtoneUri(history, kinds[row]));
        }
        fixture.stop();
    }

    /**
     * A history row's … → 设为铃声 (the page scans the row's file, which 扫描全部 took out of the media library): 来电铃声 for
     * the first row, 取消 for the second; then 本地音乐 → 扫描 → 扫描全部 (新增0首) → 完成: 本地音乐 lists each file once, and
     * the ringtone is the first row's file.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void aRingSetFromARowKeepsItsFileOnceInLocalMusic() throws Exception {
        ServerFixture fixture = new ServerFixture();
        List<String> played = new ArrayList<>();
        HistoryListActivity history = openHistory("htest_ring_lake_road", "htest_ring_pine_hill", played);
        PlayerUtils.pause();
        for (int row = 0; row < 2; row++) {
            DialogRingSettingActivity dialog = ringSetting(history, row);
            ListView kinds = (ListView) dialog.findViewById(R.id.dialog_ring_setting_list);
            ServerFixture.assertDrawnOnceSettled(kinds.getChildAt(0));
            TabletHost.touch(main, row == 0 ? kinds.getChildAt(0) : dialog.findViewById(R.id.common_dialog_btn_cancel));
            assertTrue(dialog.isFinishing());
        }

        TabletHost.tapNavigation(main, 0);
        TabletHost.touch(main, local.findViewById(R.id.scan_audio));
        TabletHost.touch(main, main.getCurrentTabActivity().findViewById(R.id.btn_scan_all));
        ScanActivity scan = (ScanActivity) main.getCurrentTabActivity();
        TabletHost.idle(scan);
        assertEquals(scan.getString(R.string.hdact_scan_added, 0), scan.scanNumOfAddView.getText());
        TabletHost.touch(main, scan.scanButton);
        TabletHost.idle(local);
        List<String> listed = paths(Arrays.asList(local.songAdapter.getSongArray()));
        listed.retainAll(played);
        assertEquals(Arrays.asList(played.get(1), played.get(0)), listed);
        assertEquals(mediaUri(history, played.get(0)),
                RingtoneManager.getActualDefaultRingtoneUri(history, RingtoneManager.TYPE_RINGTONE));
        fixture.stop();
    }

    /** A finger on the history row's …, then on 设为铃声 in its menu: the ring setting page. */
    private DialogRingSettingActivity ringSetting(HistoryListActivity history, int row) {
        ListView rows = history.getListView();
        ServerFixture.assertDrawnOnceSettled(rows);
        TabletHost.touch(main, rows.getChildAt(row + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition())
                .findViewById(R.id.hdact_song_menu));
        TabletHost.pickMenuItem(history.getString(R.string.pop_rightmenu_setring));
        TabletHost.idle(main);
        return (DialogRingSettingActivity) main.getCurrentTabActivity();
    }

    /** The media library's address of the file (a system sound's address). */
    private static Uri mediaUri(Context context, String path) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path),
                FolderUtils.queryMediaInfo(context, path)[0]);
    }

    /**
     * From the tablet main screen: 扫描全部 fills 本地音乐 with the two files, whose rows are played first to second;
     * 我的列表's 最近播放 tile lists both; then the history page. played: the files' paths, newest first.
     */
    private HistoryListActivity openHistory(String firstTitle, String secondTitle, List<String> played)
            throws Exception {
        ServerFixture.initSongPlayer();
        File first = TabletHost.audioFile(firstTitle);
        File second = TabletHost.audioFile(secondTitle);
        local = TabletHost.scanned(firstTitle, secondTitle);
        main = (MediaActivity) local.getParent();

        played.addAll(Arrays.asList(second.getAbsolutePath(), first.getAbsolutePath()));
        play(local, first);
        play(local, second);

        AudioListActivity recent = recentPlays(main);
        assertTrue(paths(Arrays.asList(recent.songAdapter.getSongArray())).containsAll(played));

        // the history page (no page of the program opens it): a page's start of it by its class
        recent.startActivity(new Intent(recent, HistoryListActivity.class));
        TabletHost.idle(main);
        return (HistoryListActivity) main.getCurrentTabActivity();
    }

    /** 我的列表 → its local tab → the 最近播放 list's tile: the recent-play list's page. */
    static AudioListActivity recentPlays(MediaActivity main) {
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        lists.findViewById(R.id.myplaylist_tab_local_group).performClick();
        TabletHost.idle(lists);
        GridView grid = (GridView) lists.findViewById(R.id.list);
        int tile = 0;
        while (!lists.getString(R.string.menu_recent).equals(((Playlist) grid.getAdapter().getItem(tile)).getName())) {
            tile++;
        }
        grid.performItemClick(null, tile, tile);
        TabletHost.idle(main);
        AudioListActivity recent = (AudioListActivity) main.getCurrentTabActivity();
        TabletHost.idle(recent);
        return recent;
    }

    private static List<String> paths(List<KGSong> songs) {
        List<String> paths = new ArrayList<>();
        for (KGSong song : songs) {
            paths.add(song.getFilePath());
        }
        return paths;
    }

    /** Taps the list's row of this file and waits until the player plays it. */
    private static void play(AudioListActivity list, File file) throws Exception {
        int row = 0;
        while (!(list.songAdapter.getItem(row) instanceof KGSong)
                || !file.getAbsolutePath().equals(((KGSong) list.songAdapter.getItem(row)).getFilePath())) {
            row++;
        }
        list.getListView().performItemClick(null, list.getListView().getHeaderViewsCount() + row, 0);
        TabletHost.idle(list);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && file.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
    }
}
