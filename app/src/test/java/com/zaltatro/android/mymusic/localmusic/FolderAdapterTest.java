/*
 * Builds a one-row FolderAdapter from a single folder record and inspects the row view it
 * inflates. rowFor makes the record, puts it in the list type the adapter takes and asks for
 * position 0 with no view to reuse. One test checks that the name and path are shown as given. The
 * other checks that a download folder under another player's directory is labelled with that
 * player's name instead of its own display name.
 */
package com.zaltatro.android.mymusic.localmusic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.common.entity.SongClassification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The local music page's folder rows, built from the folder groups the local music database reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FolderAdapterTest {

    private View rowFor(String displayName, String path) {
        Context context = RuntimeEnvironment.getApplication();
        SongClassification folder = new SongClassification();
        folder.setDisplayName(displayName);
        folder.setPath(path);
        // The count is fixed at 3 for every row built here, and neither test reads it back.
        folder.setCount(3);
        ArrayList<LocalCategoryManager> folders = new ArrayList<LocalCategoryManager>();
        folders.add(folder);
        // With a null convertView the adapter must build a fresh row. The FrameLayout is the
        // parent the row is inflated against.
        return new FolderAdapter(context, folders).getView(0, null, new FrameLayout(context));
    }

    @Test
    public void rowShowsTheFolderNameAndPathTheDatabaseGave() {
        View row = rowFor("kugou", "/sdcard/kugou");
        assertEquals("kugou", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("/sdcard/kugou", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void anotherPlayersDownloadFolderGetsThatPlayersName() {
        // The display name passed is "download", yet the expected label is derived from the path.
        View row = rowFor("download", "/sdcard/qqmusic/download");
        assertEquals("QQ音乐", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
    }
}
