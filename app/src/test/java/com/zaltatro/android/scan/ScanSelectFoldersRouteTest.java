package com.zaltatro.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.scan.activity.ScanFilterFolderFragment;
import com.zaltatro.android.scan.activity.ScanFragment;
import com.zaltatro.android.scan.activity.ScanSelectFoldersFragment;
import com.zaltatro.android.scan.activity.ScanSettingFragment;
import com.zaltatro.android.scan.activity.ScanSpecialResultFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.TabletHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The phone scan page as the local music list starts it: its settings list their row; 自定义扫描 lists the storage's
 * folders, two are ticked and 开始扫描 scans them; their songs are stored as local music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScanSelectFoldersRouteTest {

    /**
     * The settings store is a singleton an earlier test of this JVM opened on its own preferences, with its switches in
     * them (启用扫描过滤 left off by a test that failed before its finger turned it back on: the scans here then set no
     * short song aside): open it anew, as a fresh process does.
     */
    @Before
    public void freshSettings() {
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
    }

    @Test
    public void twoTickedFoldersAreScannedAndTheirSongsStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        List<String> songs = new ArrayList<>();
        for (String name : new String[]{"htest_road", "htest_rain"}) {
            File dir = new File(Environment.getExternalStorageDirectory(), name);
            dir.mkdirs();
            songs.add(audio(new File(dir, name + "_song.mp3"), name + " song"));
        }

        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        // 扫描设置 lists its filter row
        type.findViewById(R.id.scan_setting_icon_text).performClick();
        Activity settings = Robolectric.buildActivity(ScanSettingFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        View settingList = settings.findViewById(android.R.id.list);
        String filter = settings.getString(R.string.scan_filter_flders);
        ServerFixture.waitFor(() -> ServerFixture.shownText(settingList, filter) != null);
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(settingList, filter));
        type.findViewById(R.id.btn_scan_folder).performClick();
        Activity folders = Robolectric.buildActivity(ScanSelectFoldersFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        ListView list = folders.findViewById(android.R.id.list);
        for (String name : new String[]{"htest_road", "htest_rain"}) {
            ServerFixture.waitFor(() -> ServerFixture.shownText(list, name) != null);
            View box = ((View) ServerFixture.shownText(list, name).getParent()).findViewById(R.id.scan_folder_checkbox);
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(list, name));
            ServerFixture.assertDrawnInWindow(box);
            box.performClick();
        }
        folders.findViewById(R.id.btn_add_scanfolder_ok).performClick();
        Intent start = shadowOf(folders).getNextStartedActivity();
        assertEquals(ScanFragment.class.getName(), start.getComponent().getClassName());
        ActivityController<ScanFragment> page = Robolectric.buildActivity(ScanFragment.class, start).setup();
        Activity scan = page.get();
        TextView num = scan.findViewById(R.id.scan_num);
        ServerFixture.waitFor(() -> scan.getString(R.string.had_scaned_songs_num, 2).contentEquals(num.getText())
                && scan.findViewById(R.id.scan_finish_icon).isShown());
        ServerFixture.assertDrawnInWindow(num);

        // the song table is a singleton an earlier test of this JVM may have filled with its own files
        ServerFixture.waitFor(() -> stored().containsAll(songs));
        assertEquals("已新增2首音乐至本地音乐", closeScan(page));
        fixture.stop();
    }

    /**
     * 扫描文件夹 → a finger on the select-all box ticks it; a finger on a folder's row opens that folder, none of whose
     * rows is ticked: the box is not ticked either.
     */
    @Test
    public void openingAFolderUnticksTheSelectAllBox() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        new File(Environment.getExternalStorageDirectory(), "htest_tree/htest_branch").mkdirs();

        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        TabletHost.touch(type.getWindow().getDecorView(), type.findViewById(R.id.btn_scan_folder), 0);
        Activity folders = Robolectric.buildActivity(ScanSelectFoldersFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        View window = folders.getWindow().getDecorView();
        ListView list = folders.findViewById(android.R.id.list);
        ServerFixture.waitFor(() -> ServerFixture.shownText(list, "htest_tree") != null);
        CheckBox all = folders.findViewById(R.id.scan_folder_checkbox_all);
        ServerFixture.assertDrawnInWindow(all);
        TabletHost.touch(window, all, 0);
        assertTrue("the select-all box", all.isChecked());
        TabletHost.touch(window, ServerFixture.shownText(list, "htest_tree"), 0);
        ServerFixture.waitFor(() -> ServerFixture.shownText(list, "htest_branch") != null);
        assertFalse("the select-all box in the folder opened", all.isChecked());
        fixture.stop();
    }

    /**
     * A folder with two songs and two 30 s ones: 自定义扫描 → its box → 开始扫描 → the scan page's "2首特殊歌曲未添加查看>>" → a
     * finger on 查看>> opens the special songs' page (Android starts only the pages the manifest lists); 添加到本地音乐 with
     * nothing ticked says 请先选择歌曲; its two rows ticked → 添加到本地音乐: the page closes and the short songs are
     * stored as local music.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShortSongsAddedFromTheSpecialPageAreStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "htest_short");
        dir.mkdirs();
        audio(new File(dir, "htest_short_one.mp3"), "htest short one");
        audio(new File(dir, "htest_short_two.mp3"), "htest short two");
        List<String> shortSongs = new ArrayList<>();
        for (String name : new String[] {"jingle", "intro"}) {
            shortSongs.add(shortAudio(new File(dir, "htest_short_" + name + ".mp3"), "htest short " + name));
        }

        Activity scan = scanFolder("htest_short");
        TextView special = scan.findViewById(R.id.scanning_special_song);
        ServerFixture.waitFor(() -> "2首特殊歌曲未添加查看>>".contentEquals(special.getText()) && special.isShown());
        Activity page = openSpecialPage(scan);
        View window = page.getWindow().getDecorView();
        TabletHost.touch(window, page.findViewById(R.id.btn_add_to), 0);
        String selectFirst = page.getString(R.string.scan_special_resule_activity_select_first);
        ServerFixture.waitFor(() -> selectFirst.equals(ShadowToast.getTextOfLatestToast()));
        ListView rows = page.findViewById(android.R.id.list);
        ServerFixture.assertDrawnInWindow(rows.getChildAt(0));
        TabletHost.touch(window, rows.getChildAt(0), 0);
        TabletHost.touch(window, rows.getChildAt(1), 0);
        TabletHost.touch(window, page.findViewById(R.id.btn_add_to), 0);
        ServerFixture.waitFor(page::isFinishing);

        try {
            ServerFixture.waitFor(() -> stored().containsAll(shortSongs));
        } catch (AssertionError timedOut) {
            throw new AssertionError("the songs added are not in local music: " + stored());
        }
        fixture.stop();
    }

    /**
     * Three short songs in one folder: 扫描文件夹 → 查看>> → rows 3 and 1 ticked in that order → 添加到本地音乐: back on the
     * scan page the line and its 查看>> list hold just row 2; 全选 → 添加到本地音乐 stores it. Each song is in local music
     * once and the scanned total grows by the songs each add stores.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAPartialAddTheSpecialListKeepsTheRowsNotAdded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        File dir = new File(Environment.getExternalStorageDirectory(), "htest_bells");
        dir.mkdirs();
        List<String> bells = new ArrayList<>();
        for (String name : new String[] {"one", "two", "three"}) {
            bells.add(shortAudio(new File(dir, "htest_bell_" + name + ".mp3"), "htest bell " + name));
        }

        Activity scan = scanFolder("htest_bells");
        TextView special = scan.findViewById(R.id.scanning_special_song);
        TextView num = scan.findViewById(R.id.scan_num);
        ServerFixture.waitFor(() -> "3首特殊歌曲未添加查看>>".contentEquals(special.getText()) && special.isShown());
        int scanned = Integer.parseInt(num.getText().toString().replaceAll("\\D", ""));
        Activity page = openSpecialPage(scan);
        ListView rows = page.findViewById(android.R.id.list);
        String rowTwo = rowName(rows, 1);
        TabletHost.touch(page.getWindow().getDecorView(), rows.getChildAt(2), 0);
        TabletHost.touch(page.getWindow().getDecorView(), rows.getChildAt(0), 0);
        TabletHost.touch(page.getWindow().getDecorView(), page.findViewById(R.id.btn_add_to), 0);
        ServerFixture.waitFor(() -> "1首特殊歌曲未添加查看>>".contentEquals(special.getText())
                && scan.getString(R.string.had_scaned_songs_num, scanned + 2).contentEquals(num.getText()));

        page = openSpecialPage(scan);
        rows = page.findViewById(android.R.id.list);
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            rest.add(rowName(rows, i));
        }
        assertEquals("the rows left after adding rows 3 and 1", Arrays.asList(rowTwo), rest);
        TabletHost.touch(page.getWindow().getDecorView(), page.findViewById(R.id.bar_checkbox), 0);
        TabletHost.touch(page.getWindow().getDecorView(), page.findViewById(R.id.btn_add_to), 0);
        ServerFixture.waitFor(() -> !special.isShown()
                && scan.getString(R.string.had_scaned_songs_num, scanned + 3).contentEquals(num.getText()));
        ServerFixture.waitFor(() -> stored().containsAll(bells));
        for (String bell : bells) {
            assertEquals("times in local music: " + bell, 1, Collections.frequency(stored(), bell));
        }
        fixture.stop();
    }

    /**
     * Two folders with three long songs that carry title tags and a short one: 全盘扫描 by finger stores the three as
     * local music, and 查看>> → 全选 → 添加到本地音乐 the short one, each once; 完成 then tells the four added; a second
     * 全盘扫描 adds none and tells nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFullScanStoresTheTaggedSongsOnceEach() throws Exception {
        mountDeviceStorage();
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        List<String> songs = new ArrayList<>();
        for (String name : new String[] {"htest_hill/htest_hill_one", "htest_hill/htest_hill_two", "htest_lake/htest_lake_one"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name + ".mp3");
            file.getParentFile().mkdirs();
            songs.add(audio(file, name.substring(name.indexOf('/') + 1).replace('_', ' ')));
        }
        String jingle = shortAudio(new File(Environment.getExternalStorageDirectory(), "htest_lake/htest_jingle.mp3"), "htest jingle");
        int before = stored().size();

        ActivityController<ScanFragment> full = fullScan();
        Activity scan = full.get();
        TextView special = scan.findViewById(R.id.scanning_special_song);
        ServerFixture.waitFor(() -> "1首特殊歌曲未添加查看>>".contentEquals(special.getText()) && special.isShown());
        Activity page = openSpecialPage(scan);
        TabletHost.touch(page.getWindow().getDecorView(), page.findViewById(R.id.bar_checkbox), 0);
        TabletHost.touch(page.getWindow().getDecorView(), page.findViewById(R.id.btn_add_to), 0);
        songs.add(jingle);
        try {
            ServerFixture.waitFor(() -> stored().size() >= before + 4);
        } catch (AssertionError timedOut) {
            throw new AssertionError("local music after the full scan: " + stored());
        }
        ServerFixture.waitFor(() -> !special.isShown());
        assertEquals("已新增4首音乐至本地音乐", closeScan(full));
        assertEquals("the toast of a scan that adds none", null, closeScan(fullScan()));
        for (String song : songs) {
            assertEquals("times in local music: " + song, 1, Collections.frequency(stored(), song));
        }
        assertEquals("songs in local music", before + 4, stored().size());
        fixture.stop();
    }

    /**
     * 扫描设置 → a finger on 启用扫描过滤 turns its box off: 全盘扫描 stores a 30 s song with a long one and sets none
     * aside; a finger on it again turns it back on, and 全盘扫描 sets a new short song aside.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFullScanFollowsTheScanFilterSwitch() throws Exception {
        mountDeviceStorage();
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        File dir = new File(Environment.getExternalStorageDirectory(), "htest_pond");
        dir.mkdirs();
        List<String> songs = Arrays.asList(audio(new File(dir, "htest_pond_song.mp3"), "htest pond song"),
                shortAudio(new File(dir, "htest_pond_chime.mp3"), "htest pond chime"));

        assertFalse("启用扫描过滤 still ticked", tapScanFilterSwitch());
        TextView special = scanAll().findViewById(R.id.scanning_special_song);
        assertFalse("with 启用扫描过滤 off: " + special.getText(), special.isShown());
        ServerFixture.waitFor(() -> stored().containsAll(songs));

        // the switch is back on, as the other tests of this JVM find it
        assertTrue("启用扫描过滤 not ticked", tapScanFilterSwitch());
        String bell = shortAudio(new File(dir, "htest_pond_bell.mp3"), "htest pond bell");
        TextView again = scanAll().findViewById(R.id.scanning_special_song);
        ServerFixture.waitFor(() -> "1首特殊歌曲未添加查看>>".contentEquals(again.getText()) && again.isShown());
        assertFalse("the short song set aside is stored", stored().contains(bell));
        fixture.stop();
    }

    /** The scan choice page → 扫描设置 → a finger on 启用扫描过滤's box: whether the box is ticked then. */
    private static boolean tapScanFilterSwitch() {
        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        TabletHost.touch(type.getWindow().getDecorView(), type.findViewById(R.id.scan_setting_icon_text), 0);
        Activity settings = Robolectric.buildActivity(ScanSettingFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        CheckBox box = settings.findViewById(R.id.scan_folder_checkbox);
        ServerFixture.assertDrawnInWindow(box);
        TabletHost.touch(settings.getWindow().getDecorView(), box, 0);
        return box.isChecked();
    }

    /** Mounted storage under a root the full scan walks: it skips one named like Robolectric's (external-cache). */
    private static void mountDeviceStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("htest_storage"));
    }

    /** The scan page of {@link #fullScan}. */
    private static Activity scanAll() throws Exception {
        return fullScan().get();
    }

    /** The scan choice page → a finger on 全盘扫描: the scan page it starts, once its scan has ended. */
    private static ActivityController<ScanFragment> fullScan() throws Exception {
        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        TabletHost.touch(type.getWindow().getDecorView(), type.findViewById(R.id.btn_scan_all), 0);
        ActivityController<ScanFragment> scan = Robolectric.buildActivity(ScanFragment.class, shadowOf(type).getNextStartedActivity()).setup();
        ServerFixture.waitFor(() -> scan.get().findViewById(R.id.scan_finish_icon).isShown());
        return scan;
    }

    /** A finger on the ended scan's 完成 closes its page (Android then destroys it): the toast shown, null if none. */
    private static String closeScan(ActivityController<ScanFragment> scan) {
        ShadowToast.reset();
        TabletHost.touch(scan.get().getWindow().getDecorView(), scan.get().findViewById(R.id.btn_scan_ctrl), 0);
        assertTrue("the scan page is still open", scan.get().isFinishing());
        scan.pause().stop().destroy();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The scan choice page's 扫描文件夹 (its title reads 选择扫描文件夹, with no back button nor select-all box beside it) →
     * this folder's box → 确定: the scan page it starts.
     */
    private static Activity scanFolder(String name) throws Exception {
        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        TabletHost.touch(type.getWindow().getDecorView(), type.findViewById(R.id.btn_scan_folder), 0);
        Activity folders = Robolectric.buildActivity(ScanSelectFoldersFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        assertTitledAlone(folders, R.string.title_add_scan_folder);
        ListView list = folders.findViewById(android.R.id.list);
        ServerFixture.waitFor(() -> ServerFixture.shownText(list, name) != null);
        View box = ((View) ServerFixture.shownText(list, name).getParent()).findViewById(R.id.scan_folder_checkbox);
        TabletHost.touch(folders.getWindow().getDecorView(), box, 0);
        TabletHost.touch(folders.getWindow().getDecorView(), folders.findViewById(R.id.btn_add_scanfolder_ok), 0);
        return Robolectric.buildActivity(ScanFragment.class, shadowOf(folders).getNextStartedActivity()).setup().get();
    }

    /** A finger on the scan page's 查看>> (the words' link): the special songs' page it starts. */
    private static Activity openSpecialPage(Activity scan) {
        TextView special = scan.findViewById(R.id.scanning_special_song);
        ServerFixture.assertDrawnInWindow(special);
        int at = special.getText().toString().indexOf("查看") + 1;
        int[] in = new int[2];
        special.getLocationInWindow(in);
        float x = in[0] + special.getTotalPaddingLeft() + special.getLayout().getPrimaryHorizontal(at);
        float y = in[1] + special.getTotalPaddingTop() + special.getLayout().getLineBaseline(0) - 1;
        long now = SystemClock.uptimeMillis();
        scan.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        scan.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanSpecialResultFragment.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ScanSpecialResultFragment.class, open).setup().get();
    }

    /** The name a row of the special songs' page shows. */
    private static String rowName(ListView rows, int row) {
        View name = rows.getChildAt(row).findViewById(R.id.special_file_name);
        ServerFixture.assertDrawnInWindow(name);
        return ((TextView) name).getText().toString();
    }

    /**
     * The scan choice page → a finger on 扫描设置: the page's title reads 扫描设置, with no back button nor select-all box
     * beside it; a finger on its 过滤文件夹 row: that page is titled 过滤文件夹, without them either; a finger on one of the
     * media library's two folders ticks its box, and 完成 saves that folder as the filter and closes the page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScanSettingPagesShowTheirTitlesWithoutTheTabletsButtons() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.startHomeWithStoppedPlayer();
        TabletHost.MediaLibrary library = Robolectric.setupContentProvider(TabletHost.MediaLibrary.class, MediaStore.AUTHORITY);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        library.paths.add(root + "/htest_keep/htest_keep_song.mp3");
        library.paths.add(root + "/htest_skip/htest_skip_song.mp3");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Activity type = Robolectric.buildActivity(ScanTypeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanTypeFragment.class)).setup().get();
        TabletHost.touch(type.getWindow().getDecorView(), type.findViewById(R.id.scan_setting_icon_text), 0);
        Activity settings = Robolectric.buildActivity(ScanSettingFragment.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        assertTitledAlone(settings, R.string.title_scan_setting);
        View row = ServerFixture.shownText(settings.findViewById(android.R.id.list), settings.getString(R.string.scan_filter_flders));
        TabletHost.touch(settings.getWindow().getDecorView(), row, 0);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScanFilterFolderFragment.class.getName(), open.getComponent().getClassName());
        Activity filter = Robolectric.buildActivity(ScanFilterFolderFragment.class, open).setup().get();
        assertTitledAlone(filter, R.string.title_scan_filter);

        View folder = ServerFixture.shownText(filter.findViewById(android.R.id.list), root + "/htest_skip/");
        ServerFixture.assertDrawnInWindow(folder);
        TabletHost.touch(filter.getWindow().getDecorView(), folder, 0);
        assertTrue("its box", ((CheckBox) ((View) folder.getParent()).findViewById(R.id.scan_folder_checkbox)).isChecked());
        TabletHost.touch(filter.getWindow().getDecorView(), filter.findViewById(R.id.btn_finish_filder_folder), 0);
        assertTrue("过滤文件夹 still open", filter.isFinishing());
        assertEquals(Collections.singleton(root + "/htest_skip/"), CommonActionHelper.getFilterFolders(filter));
        fixture.stop();
    }

    /** The page's title reads, drawn in its window, and neither a back button nor a select-all box shows. */
    private static void assertTitledAlone(Activity page, int title) {
        View decor = page.getWindow().getDecorView();
        TextView shown = (TextView) ServerFixture.shownText(decor, page.getString(title));
        assertTrue(page.getString(title) + " is not shown", shown != null);
        ServerFixture.assertDrawnInWindow(shown);
        ServerFixture.assertReadsAsDrawn(shown);
        for (int id : new int[] {R.id.common_title_back_button, R.id.common_title_bar_btn_back, R.id.cb_selectall}) {
            View button = decor.findViewById(id);
            assertTrue(page.getResources().getResourceEntryName(id) + " shows", button == null || !button.isShown());
        }
    }

    /** The files of the songs stored as local music. */
    private static List<String> stored() {
        List<String> stored = new ArrayList<>();
        for (LocalMusic music : LocalMusicDao.getLocalMusicWithFile()) {
            stored.add(music.getFilePath());
        }
        return stored;
    }

    /** A 200 KB file whose tags (read through MediaMetadataRetriever) give a 125 s song with this title. */
    private static String audio(File file, String title) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(200 * 1024);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        return path;
    }

    /** The same file as a 30 s song: the scan lists it among its special songs. */
    private static String shortAudio(File file, String title) throws Exception {
        String path = audio(file, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        return path;
    }
}
