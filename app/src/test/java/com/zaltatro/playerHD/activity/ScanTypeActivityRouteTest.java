package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.utils.AppSettings;

import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.LetterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地音乐 (navigation entry 0) with no songs offers 扫描: the scan choice page opens its settings, the
 * folder choice and, by 扫描全部, the scan page, which adds the two audio files put on storage (the media library's
 * folders); 本地音乐 lists them, a finger's tap on a row plays its song, named on the main screen's play bar, and a
 * long press on a row opens its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi",
        shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class ScanTypeActivityRouteTest {

    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void localMusicScansListsAndPlaysTwoFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        TabletHost.MediaLibrary library = Robolectric.setupContentProvider(TabletHost.MediaLibrary.class, MediaStore.AUTHORITY);
        File first = TabletHost.audioFile("htest_scan_one");
        File second = TabletHost.audioFile("htest_scan_two");
        library.paths.add(first.getAbsolutePath());
        library.paths.add(second.getAbsolutePath());
        new TabletHost();
        MediaActivity main = TabletHost.start();
        Activity local = TabletHost.tapNavigation(main, 0);
        local.findViewById(R.id.scan_audio).performClick();
        TabletHost.idle(main);
        Activity type = main.getCurrentTabActivity();
        assertEquals(ScanTypeActivity.class, type.getClass());
        assertEquals(type.getString(R.string.title_scan), ((TextView) type.findViewById(R.id.common_title_text)).getText());

        type.findViewById(R.id.scan_setting_icon_text).performClick();
        TabletHost.idle(main);
        assertEquals(ScanSettingActivity.class, main.getCurrentTabActivity().getClass());
        type.findViewById(R.id.btn_scan_folder).performClick();
        TabletHost.idle(main);
        assertEquals(ScanSelectFoldersActivity.class, main.getCurrentTabActivity().getClass());

        type.findViewById(R.id.btn_scan_all).performClick();
        TabletHost.idle(main);
        Activity scan = main.getCurrentTabActivity();
        assertEquals(ScanActivity.class, scan.getClass());
        assertEquals(scan.getString(R.string.title_scan), ((TextView) scan.findViewById(R.id.common_title_text)).getText());
        TabletHost.idle(scan);
        assertEquals(scan.getString(R.string.hdact_scan_added, 2), ((TextView) scan.findViewById(R.id.scan_num_of_add)).getText());

        // 本地音乐 again: its page, over the scan pages, reads its songs anew a moment after the scan's end
        TabletHost.tapNavigation(main, 0);
        AudioListActivity listed = (AudioListActivity) local;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TabletHost.idle(listed);
        List<String> paths = new ArrayList<>();
        for (KGSong song : listed.songAdapter.getSongArray()) {
            paths.add(song.getFilePath());
        }
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), paths);
        int row = 0;
        while (!(listed.songAdapter.getItem(row) instanceof KGSong)
                || !second.getAbsolutePath().equals(((KGSong) listed.songAdapter.getItem(row)).getFilePath())) {
            row++;
        }
        // a finger's tap on its row plays it; a long press on the other row opens that row's song menu
        ListView rows = listed.getListView();
        ServerFixture.assertDrawnOnceSettled(rows);
        TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() + row - rows.getFirstVisiblePosition()));
        ServerFixture.waitFor(PlayerUtils::isPlaying);
        assertEquals(second.getAbsolutePath(), PlayerUtils.getCurKGSong().getFilePath());
        TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() + row - 1 - rows.getFirstVisiblePosition()),
                ViewConfiguration.getLongPressTimeout() * 2);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(listed.createSongMenuNoShare().getItem(0).getTitle(), menu.getAdapter().getItem(0));
        ServerFixture.assertDrawnInWindow(menu.getChildAt(0));
        // the main screen's play bar names it (its tag's title, the file's type)
        TabletHost.idle(main);
        TextView name = (TextView) main.findViewById(R.id.playing_bar_diaplayname);
        ServerFixture.assertDrawnInWindow(name);
        assertEquals("htest_scan_two.mp3", name.getText().toString());
        PlayerUtils.pause();
        fixture.stop();
    }

    /**
     * 本地音乐 → 扫描 → 扫描全部 → the scan's end (扫描 closes itself) → 完成: 本地音乐 shows with the scanned songs, and
     * one Back from it does what it did before the scan.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void doneAfterScanAllShowsLocalMusic() throws Exception {
        doneAfterTheScanShowsLocalMusic(R.id.btn_scan_all, false);
    }

    /**
     * 本地音乐 → 扫描 → 扫描文件夹 → 全选 → 完成 (the folder page closes itself as it opens the scan) → the scan's end → 完成:
     * 本地音乐 shows with the scanned songs, not the folder page nor 扫描, and one Back from it does what it did before
     * the scan.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void doneAfterScanningFoldersShowsLocalMusic() throws Exception {
        doneAfterTheScanShowsLocalMusic(R.id.btn_scan_folder, false);
    }

    /**
     * 本地音乐 → 扫描 → 扫描设置 → a finger on the filter's box (off) → back → 扫描全部 → the scan's end → 完成: 本地音乐 shows
     * all the scanned songs, as with the filter on.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void doneAfterScanAllWithTheFilterOffShowsLocalMusic() throws Exception {
        doneAfterTheScanShowsLocalMusic(R.id.btn_scan_all, true);
    }

    /**
     * 本地音乐 with no songs and three audio files in the storage's Music folder, one with no title tag: a finger on
     * 扫描 (on 扫描设置's filter box, then on its back button, when the filter is to be off), on the scan kind (on
     * 扫描文件夹, whose first folder's name and path read on the ground behind them, then 全选 and 完成 on the folder
     * page) and, at the scan's end (新增3首), on 完成 shows 本地音乐 with the three songs drawn, the untitled one under
     * its file name, the first under its tag's title with the filter on (under its file name off); one Back from it
     * (when 扫描设置 was not opened) does what it did before the scan (on the two panes: the app goes to the back, 本地音乐
     * kept).
     */
    private static void doneAfterTheScanShowsLocalMusic(int kind, boolean filterOff) throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabletHost.MediaLibrary library = Robolectric.setupContentProvider(TabletHost.MediaLibrary.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        File untitled = new File(folder, "htest_done_untitled.mp3");
        List<String> files = Arrays.asList(TabletHost.audioFile(folder, "htest_done_one").getAbsolutePath(),
                TabletHost.audioFile(folder, "htest_done_two").getAbsolutePath(), untitled.getAbsolutePath());
        Files.write(untitled.toPath(), new byte[8000]);
        ShadowMediaMetadataRetriever.addMetadata(untitled.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        ShadowMediaMetadataRetriever.addMetadata(files.get(0), MediaMetadataRetriever.METADATA_KEY_TITLE, "htest_done_first");
        library.paths.addAll(files);
        new TabletHost();
        MediaActivity main = TabletHost.start();
        AudioListActivity local = (AudioListActivity) TabletHost.tapNavigation(main, 0);
        List<Boolean> before = back(main, local);

        TabletHost.touch(main, local.findViewById(R.id.scan_audio));
        Activity type = main.getCurrentTabActivity();
        if (filterOff) {
            TabletHost.touch(main, type.findViewById(R.id.scan_setting_icon_text));
            ScanSettingActivity setting = (ScanSettingActivity) main.getCurrentTabActivity();
            TabletHost.touch(main, setting.getListView().getChildAt(0).findViewById(R.id.scan_folder_checkbox));
            assertFalse(AppSettings.isScanFilterEnabled(setting));
            // the title's back button: its first tap slides the navigation away, the second goes back to 扫描
            TabletHost.touch(main, setting.findViewById(R.id.common_title_back_button));
            TabletHost.touch(main, setting.findViewById(R.id.common_title_back_button));
            assertTrue(setting.isDestroyed());
        }
        TabletHost.touch(main, type.findViewById(kind));
        if (kind == R.id.btn_scan_folder) {
            Activity folders = main.getCurrentTabActivity();
            // titled 选择扫描文件夹, with its back button and no select-all box
            View title = ServerFixture.shownText(folders.getWindow().getDecorView(), folders.getString(R.string.title_add_scan_folder));
            assertTrue("选择扫描文件夹's title does not show", title != null);
            ServerFixture.assertDrawnInWindow(title);
            ServerFixture.assertDrawnInWindow(folders.findViewById(R.id.common_title_back_button));
            assertFalse("a select-all box shows", folders.findViewById(R.id.cb_selectall).isShown());
            // the first folder's name and path read on the ground behind them
            View row = ((ListView) folders.findViewById(android.R.id.list)).getChildAt(0);
            ServerFixture.assertDrawnOnceSettled(row);
            ServerFixture.assertReadsOnItsGround((TextView) row.findViewById(R.id.hdact_folder_name));
            ServerFixture.assertReadsOnItsGround((TextView) row.findViewById(R.id.hdact_folder_path));
            TabletHost.touch(main, folders.findViewById(R.id.scan_folder_checkbox_all));
            TabletHost.touch(main, folders.findViewById(R.id.btn_add_scanfolder_ok));
        }
        ScanActivity scan = (ScanActivity) main.getCurrentTabActivity();
        TabletHost.idle(scan);
        assertEquals(scan.getString(R.string.hdact_scan_finish), scan.scanButton.getText());
        assertEquals(scan.getString(R.string.hdact_scan_added, 3), scan.scanNumOfAddView.getText());
        TabletHost.touch(main, scan.scanButton);
        ServerFixture.assertDrawnOnceSettled(local.getWindow().getDecorView());
        try {
            ServerFixture.waitFor(() -> {
                TabletHost.idle(local);
                return local.songAdapter.getSongArray().length == 3;
            });
        } catch (AssertionError timedOut) {
            // the list compared below names the songs missing
        }
        List<String> listed = new ArrayList<>();
        for (KGSong song : local.songAdapter.getSongArray()) {
            listed.add(song.getFilePath() + " " + song.getDisplayName());
        }
        assertEquals(Arrays.asList(files.get(0) + (filterOff ? " htest_done_one.mp3" : " htest_done_first.mp3"),
                files.get(1) + " htest_done_two.mp3",
                files.get(2) + " htest_done_untitled.mp3"), listed);
        ListView rows = local.getListView();
        ServerFixture.assertDrawnOnceSettled(rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()));
        if (!filterOff) {
            // (扫描设置's back button has slid the navigation away)
            assertEquals(before, back(main, local));
        }
        fixture.stop();
    }

    /**
     * 本地音乐 → 扫描 → 扫描设置: the filter row's words name the scan filter, and a finger on them switches the filter,
     * its box in step.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void aTapOnTheFilterRowsWordsSwitchesTheFilter() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity main = scanSettings();
        ScanSettingActivity settings = (ScanSettingActivity) main.getCurrentTabActivity();
        String name = settings.getString(R.string.scan_setting_filter);
        View words = ServerFixture.shownText(settings.getListView(), name);
        assertTrue("no row reads " + name, words != null);
        ServerFixture.assertDrawnOnceSettled(words);
        boolean on = AppSettings.isScanFilterEnabled(settings);
        TabletHost.touch(main, words);
        assertEquals("the filter after a tap on its row's words", !on, AppSettings.isScanFilterEnabled(settings));
        assertEquals("its box", !on, ((CheckBox) ((View) words.getParent()).findViewById(R.id.scan_folder_checkbox)).isChecked());
        fixture.stop();
    }

    /**
     * 扫描设置 → 过滤文件夹, the navigation shown: a folder ticked by finger, a finger on the title's back button saves the
     * tick and slides the navigation away, as the other pages' back buttons do; the program stays in front, the page shown.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void theFilterPagesBackButtonSavesAndHidesTheNavigation() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ScanFilterFolderActivity filter = tickedAndLeftBy(R.id.common_title_back_button);
        MediaActivity main = (MediaActivity) filter.getParent();
        assertTrue("the program went to the back", !((ShadowActivity) Shadow.extract(main)).isTaskMovedToBack());
        assertTrue("the navigation still shows", !MediaActivity.isSideBarOpen());
        assertEquals(filter, main.getCurrentTabActivity());
        ServerFixture.assertDrawnOnceSettled(filter.getListView());
        fixture.stop();
    }

    /** 扫描设置 → 过滤文件夹: a folder ticked by finger, a finger on 完成 saves the tick and shows 扫描设置 again. */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void theFilterPagesDoneSavesAndLeaves() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View page = tickedAndLeftBy(R.id.btn_finish_filder_folder).getWindow().getDecorView();
        assertTrue("过滤文件夹 still shows", !page.isShown());
        View title = ServerFixture.shownText(MediaActivity.sideBar.getRootView(), page.getContext().getString(R.string.title_scan_setting));
        assertTrue("扫描设置 does not show", title != null);
        ServerFixture.assertDrawnOnceSettled(title);
        fixture.stop();
    }

    /** From the tablet main screen, fingers on 本地音乐, 扫描 and 扫描设置; the main screen, 扫描设置 shown. */
    private static MediaActivity scanSettings() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabletHost.MediaLibrary library = Robolectric.setupContentProvider(TabletHost.MediaLibrary.class, MediaStore.AUTHORITY);
        library.paths.add(TabletHost.audioFile(new File(Environment.getExternalStorageDirectory(), "Music"), "htest_filter").getAbsolutePath());
        new TabletHost();
        MediaActivity main = TabletHost.start();
        Activity local = TabletHost.tapNavigation(main, 0);
        TabletHost.touch(main, local.findViewById(R.id.scan_audio));
        TabletHost.touch(main, main.getCurrentTabActivity().findViewById(R.id.scan_setting_icon_text));
        assertEquals(ScanSettingActivity.class, main.getCurrentTabActivity().getClass());
        return main;
    }

    /**
     * 扫描设置 → 过滤文件夹 by finger, the navigation shown, its first folder's name read on the ground behind it and
     * ticked by a finger on it, then a finger on this button of the page; the tick is saved.
     */
    private static ScanFilterFolderActivity tickedAndLeftBy(int button) throws Exception {
        MediaActivity main = scanSettings();
        ListView settings = ((ScanSettingActivity) main.getCurrentTabActivity()).getListView();
        ServerFixture.assertDrawnOnceSettled(settings);
        TabletHost.touch(main, ServerFixture.shownText(settings, main.getString(R.string.scan_filter_flders)));
        ScanFilterFolderActivity filter = (ScanFilterFolderActivity) main.getCurrentTabActivity();
        ServerFixture.assertDrawnOnceSettled(filter.getListView());
        // titled 过滤文件夹, with no select-all box
        View title = ServerFixture.shownText(filter.getWindow().getDecorView(), filter.getString(R.string.title_scan_filter));
        assertTrue("过滤文件夹's title does not show", title != null);
        ServerFixture.assertDrawnInWindow(title);
        assertFalse("a select-all box shows", filter.findViewById(R.id.cb_selectall).isShown());
        ServerFixture.assertReadsOnItsGround((TextView) filter.getListView().getChildAt(0).findViewById(R.id.hdact_folder_name));
        TabletHost.touch(main, filter.getListView().getChildAt(0).findViewById(R.id.hdact_folder_name));
        assertEquals(1, filter.folderAdapter.getSelectedPaths().size());
        assertTrue(MediaActivity.isSideBarOpen());
        TabletHost.touch(main, filter.findViewById(button));
        assertEquals("the saved filter folders", filter.folderAdapter.getSelectedPaths(), AppSettings.getFilterPaths(filter));
        return filter;
    }

    /** A Back key press on the main screen: whether the app went to the back, and whether 本地音乐 shows in its pane. */
    private static List<Boolean> back(MediaActivity main, AudioListActivity local) {
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TabletHost.idle(main);
        ShadowActivity shadow = Shadow.extract(main);
        List<Boolean> after = Arrays.asList(shadow.isTaskMovedToBack(), local.getWindow().getDecorView().isShown());
        // the host's part: the user brings the app to the front again
        ReflectionHelpers.setField(shadow, "isTaskMovedToBack", false);
        return after;
    }

    /**
     * 本地音乐 with the two scanned songs, drawn in the main window: the letter bar marks the first song's letter (H), and
     * while a finger is on the bar, it draws its ground over the bar's whole height; the letters read with and without it.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void localMusicDrawsItsLetterBar() throws Exception {
        ServerFixture fixture = new ServerFixture();
        AudioListActivity local = TabletHost.scanned("htest_letter_one", "htest_letter_two");
        MediaActivity main = (MediaActivity) local.getParent();

        LetterListView bar = (LetterListView) local.findViewById(R.id.letter_view);
        ServerFixture.assertDrawnOnceSettled(bar);
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent marked = shadowOf(canvas).getLastDrawnRect();
        assertEquals("H", bar.getLetters()[(int) ((marked.top + marked.bottom) / 2 / bar.getHeight() * bar.getLetters().length)]);
        // the marked letter reads on the bar's ground (the first opaque one behind it)
        int letter = shadowOf(canvas).getDrawnTextEvent(7).paint.getColor();
        View behind = bar;
        while (!(behind.getBackground() instanceof ColorDrawable)
                || Color.alpha(((ColorDrawable) behind.getBackground()).getColor()) < 0xFF) {
            behind = (View) behind.getParent();
        }
        ServerFixture.assertReads("H", letter, ((ColorDrawable) behind.getBackground()).getColor());

        int[] at = new int[2];
        bar.getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        canvas = new Canvas();
        bar.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent ground = shadowOf(canvas).getDrawnRect(shadowOf(canvas).getRectPaintHistoryCount() - 2);
        assertEquals(bar.getHeight(), ground.bottom - ground.top, 0);
        ServerFixture.assertReads("H", letter, ground.paint.getColor());
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        fixture.stop();
    }

    /**
     * 本地音乐 with the two scanned songs: a finger's tap on a row's … shows the row's menu, whose entries read on the
     * menu's ground.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void localMusicRowMenuReads() throws Exception {
        ServerFixture fixture = new ServerFixture();
        rowMenuShown("htest_menu_one", "htest_menu_two");
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ServerFixture.assertDrawnInWindow(menu.getChildAt(0));
        ServerFixture.assertReadsOnItsGround((TextView) menu.getChildAt(0));
        fixture.stop();
    }

    /**
     * 本地音乐 with the two scanned songs: a row's … → 删除 → 取消, then 编辑: with no row picked, 添加到列表 and 删除 say
     * 请先选择歌曲; the two rows picked by finger taps land in the list 添加到列表 offers (试听列表), and only they.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void editModeAfterRowDeletePicksOnlyTappedRows() throws Exception {
        ServerFixture fixture = new ServerFixture();
        AudioListActivity local = rowMenuShown("htest_pick_one", "htest_pick_two");
        MediaActivity main = (MediaActivity) local.getParent();
        TabletHost.pickMenuItem(local.getString(R.string.pop_rightmenu_delete));
        TabletHost.idle(main);
        TabletHost.touch(main, main.getCurrentTabActivity().findViewById(R.id.common_dialog_btn_cancel));
        TabletHost.touch(main, local.findViewById(R.id.list_common_bar_header_editmode));
        EditModeListActivity edit = (EditModeListActivity) main.getCurrentTabActivity();
        for (int button : new int[] {R.id.btn_add_to, R.id.btn_remove}) {
            ShadowToast.reset();
            TabletHost.touch(main, edit.findViewById(button));
            assertEquals(edit.getString(R.string.kg_edit_mode_none_selected), ShadowToast.getTextOfLatestToast());
        }

        ListView rows = edit.getListView();
        TabletHost.touch(main, rows.getChildAt(0));
        TabletHost.touch(main, rows.getChildAt(1));
        TabletHost.touch(main, edit.findViewById(R.id.btn_add_to));
        ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_dialog_list);
        int item = 0;
        while (!"试听列表".equals(String.valueOf(lists.getAdapter().getItem(item)))) {
            item++;
        }
        lists.performItemClick(lists.getChildAt(item), item, item);
        TabletHost.idle(edit);
        List<String> added = new ArrayList<>();
        for (KGSong song : PlaylistDao.getPlaylistSongs(edit, edit.menu2.getItem(item).getItemId())) {
            added.add(song.getFilePath());
        }
        List<String> picked = new ArrayList<>();
        for (KGSong song : local.songAdapter.getSongArray()) {
            picked.add(song.getFilePath());
        }
        assertEquals(picked, added);
        fixture.stop();
    }

    /**
     * 本地音乐 with the two scanned songs → 编辑: the first row's check box, drawn, shows on the row's white ground (3:1 or
     * more, a control's contrast) unpicked and, after a finger's tap on the row, picked, in another colour; so does the
     * bar's 全选 box on its grey bar, whose tap picks both rows and a second tap none. So does the 全选 box on the blue
     * title bar of 我的列表 → a local list → 添加本地歌曲, whose tap picks both songs for 完成, which adds them to the list;
     * the bar's count beside it reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void editModeCheckBoxesShowOnTheRows() throws Exception {
        ServerFixture fixture = new ServerFixture();
        AudioListActivity local = TabletHost.scanned("htest_box_one", "htest_box_two");
        MediaActivity main = (MediaActivity) local.getParent();
        ServerFixture.assertDrawnOnceSettled(local.getListView());
        TabletHost.touch(main, local.findViewById(R.id.list_common_bar_header_editmode));
        EditModeListActivity edit = (EditModeListActivity) main.getCurrentTabActivity();
        View row = edit.getListView().getChildAt(0);
        int unpicked = mostContrastingDrawn(row.findViewById(R.id.checkBox), Color.WHITE);
        TabletHost.touch(main, row);
        int picked = mostContrastingDrawn(row.findViewById(R.id.checkBox), Color.WHITE);
        assertTrue(Integer.toHexString(unpicked) + " vs " + Integer.toHexString(picked), unpicked != picked);

        View all = edit.findViewById(R.id.bar_checkbox);
        unpicked = mostContrastingDrawn(all, 0xFFEEEEEE);
        TabletHost.touch(main, all);
        assertEquals(edit.getString(R.string.edit_mode_title_count, 2, 2), edit.countText.getText().toString());
        picked = mostContrastingDrawn(all, 0xFFEEEEEE);
        assertTrue(Integer.toHexString(unpicked) + " vs " + Integer.toHexString(picked), unpicked != picked);
        TabletHost.touch(main, all);
        assertEquals(edit.getString(R.string.edit_mode_title_count, 2, 0), edit.countText.getText().toString());

        long listId = ContentUris.parseId(PlaylistDao.insertPlaylist(edit, "htest add", 1, 1));
        MyPlayListActivity lists = (MyPlayListActivity) TabletHost.tapNavigation(main, 3);
        TabletHost.touch(main, lists.findViewById(R.id.myplaylist_tab_local_group));
        GridView grid = (GridView) lists.findViewById(R.id.list);
        ServerFixture.assertDrawnOnceSettled(grid);
        int tile = 0;
        while (((Playlist) grid.getAdapter().getItem(tile)).getId() != listId) {
            tile++;
        }
        TabletHost.touch(main, grid.getChildAt(tile - grid.getFirstVisiblePosition()));
        AudioListActivity list = (AudioListActivity) main.getCurrentTabActivity();
        TabletHost.idle(list);
        ServerFixture.assertDrawnOnceSettled(list.findViewById(R.id.import_local_audio));
        TabletHost.touch(main, list.findViewById(R.id.import_local_audio));
        AddToPlaylistActivity add = (AddToPlaylistActivity) main.getCurrentTabActivity();
        all = add.findViewById(R.id.title_bar_checkbox);
        unpicked = mostContrastingDrawn(all, 0xFF2B6CB0);
        TabletHost.touch(main, all);
        assertEquals(add.getString(R.string.edit_mode_title_count, 2, 2), add.countText.getText().toString());
        ServerFixture.assertReadsAsDrawn(add.countText);
        picked = mostContrastingDrawn(all, 0xFF2B6CB0);
        assertTrue(Integer.toHexString(unpicked) + " vs " + Integer.toHexString(picked), unpicked != picked);
        TabletHost.touch(main, add.findViewById(R.id.add_finish));
        ServerFixture.waitFor(() -> PlaylistDao.getPlaylistSongs(list, listId).length == 2);
        // the adding thread tells the list only after it stored the rows: wait for the list's own rows
        ServerFixture.waitFor(() -> {
            TabletHost.idle(list);
            return list.songAdapter.getSongArray().length == 2;
        });
        ServerFixture.assertDrawnOnceSettled(list.getListView().getChildAt(list.getListView().getHeaderViewsCount() + 1));
        fixture.stop();
    }

    /** The drawn pixel of the box, once settled, that differs most from its ground; it shows (3:1 or more). */
    private static int mostContrastingDrawn(View box, int ground) {
        ServerFixture.assertDrawnOnceSettled(box);
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(ground);
        box.draw(new Canvas(drawn));
        int most = ground;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                most = ColorUtils.calculateContrast(drawn.getPixel(x, y), ground)
                        > ColorUtils.calculateContrast(most, ground) ? drawn.getPixel(x, y) : most;
            }
        }
        assertTrue(Integer.toHexString(most) + " on " + Integer.toHexString(ground),
                ColorUtils.calculateContrast(most, ground) >= 3);
        return most;
    }

    /** 本地音乐 with the two scanned songs, drawn in the main window; a finger's tap on the first row's … shows its menu. */
    private static AudioListActivity rowMenuShown(String first, String second) throws Exception {
        AudioListActivity local = TabletHost.scanned(first, second);
        ServerFixture.assertDrawnOnceSettled(local.getListView());
        TabletHost.touch((MediaActivity) local.getParent(), local.getListView().findViewById(R.id.hdact_song_menu));
        return local;
    }
}
