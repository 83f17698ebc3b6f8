package com.zaltatro.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.scan.activity.ScanFragment;
import com.zaltatro.android.scan.activity.ScanSelectFoldersFragment;
import com.zaltatro.android.scan.activity.ScanSettingFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone scan page as the local music list starts it: its settings list their row; 自定义扫描 lists the storage's
 * folders, two are ticked and 开始扫描 scans them; their songs are stored as local music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScanSelectFoldersRouteTest {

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
        Activity scan = Robolectric.buildActivity(ScanFragment.class, start).setup().get();
        TextView num = scan.findViewById(R.id.scan_num);
        ServerFixture.waitFor(() -> scan.getString(R.string.had_scaned_songs_num, 2).contentEquals(num.getText())
                && scan.findViewById(R.id.scan_finish_icon).isShown());
        ServerFixture.assertDrawnInWindow(num);

        // the song table is a singleton an earlier test of this JVM may have filled with its own files; the scan's
        // thread may still be writing the last song when the page shows the count
        ServerFixture.waitFor(() -> {
            List<String> stored = new ArrayList<>();
            for (LocalMusic music : LocalMusicDao.getLocalMusicWithFile()) {
                stored.add(music.getFilePath());
            }
            return stored.containsAll(songs);
        });
        fixture.stop();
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
}
