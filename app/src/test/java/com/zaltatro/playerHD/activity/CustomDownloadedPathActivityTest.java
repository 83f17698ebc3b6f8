package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The download folder page (no screen of the program starts it: it opens by an intent to its component, as Android
 * starts a registered page) opens at the download folder behind the licence dialog and lists its folders; a tapped
 * folder opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDownloadedPathActivityTest {

    @Test
    public void opensAtTheDownloadFolderAndATappedFolderOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String start = AppSettings.getCustomDownloadPath(RuntimeEnvironment.getApplication());
        File folder = new File(start, "htest_folder");
        folder.mkdirs();
        new File(start, "htest_other").mkdirs();

        CustomDownloadedPathActivity page = Robolectric.buildActivity(CustomDownloadedPathActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomDownloadedPathActivity.class)).setup().get();
        TextView path = (TextView) page.findViewById(R.id.current_selected_path);
        assertEquals(start, path.getText().toString());
        // the parent entry, then the two folders
        ListView list = page.getListView();
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, page.folderPaths.indexOf(folder.getPath()), 0);
        assertEquals(folder.getPath(), path.getText().toString());
    }
}
