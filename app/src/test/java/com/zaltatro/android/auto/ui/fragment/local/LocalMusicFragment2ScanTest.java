package com.zaltatro.android.auto.ui.fragment.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.auto.db.KugouAutoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Local music: with storage access granted, opening the local music page (LocalMusicFragment2) scans the storage
 * and its songs tab lists the song file it found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMusicFragment2ScanTest {

    @Test
    public void openingThePageScansAndListsTheSongFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KugouAutoDatabase.getInstance().localMusicDao().deleteAll();
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/night");
        dir.mkdirs();
        File file = new File(dir, "night_drive.mp3");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(300 * 1024);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Night Drive");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mira Lane");

        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LocalMusicFragment2()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        com.zaltatro.android.auto.ui.fragment.ServerFixture.waitFor(
                () -> songs(root) != null && !songs(root).getSongs().isEmpty());

        assertEquals(1, songs(root).getSongs().size());
        assertEquals("Night Drive", songs(root).getSongs().get(0).songName);
    }

    /** The songs tab's list adapter. */
    private static LocalSongAdapter songs(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LocalSongAdapter) {
            return (LocalSongAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LocalSongAdapter found = songs(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
