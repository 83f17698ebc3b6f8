package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tablet search page started with a song name (the voice search's intent) asks the music
 * server (its stand-in on this machine) and lists the songs found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivitySearchTest {

    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void songNameSearchListsTheServersSongs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .setAction("com.kugouhd.android.action.search_from_xf")
                .putExtra("songName", "Paper Moon");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        boolean found = false;
        for (int i = 0; i < activity.resultAdapter.getCount(); i++) {
            Object row = activity.resultAdapter.getItem(i);
            if (row instanceof KGSong && String.valueOf(((KGSong) row).getDisplayName()).contains("Paper Moon")) {
                found = true;
            }
        }
        assertTrue(found);
    }

    /**
     * 下载 on a found song's row (搜索, navigation entry 4, from the tablet main screen) starts its download: the
     * quality choice opens for that song (the first step of a download; a song not downloadable said "已下载").
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi",
            shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
    public void downloadOnAFoundSongsRowOpensItsQualityChoice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        new TabletHost();
        MediaActivity main = TabletHost.start();
        SearchResultActivity search = (SearchResultActivity) TabletHost.tapNavigation(main, 4);
        ((TextView) search.findViewById(R.id.search_edit)).setText("Kai Ren");
        search.findViewById(R.id.search_button).performClick();
        TabletHost.idle(search);
        TabletHost.idle(search);
        ListView results = search.getListView();
        TabletHost.layOut(results);
        int asked = 0;
        for (int i = 0; i < search.resultAdapter.getCount(); i++) {
            if (search.resultAdapter.getItem(i) instanceof KGSong) {
                KGSong song = (KGSong) search.resultAdapter.getItem(i);
                View row = results.getChildAt(i + results.getHeaderViewsCount() - results.getFirstVisiblePosition());
                row.findViewById(R.id.hdact_song_menu).performClick();
                TabletHost.pickMenuItem(search.getString(R.string.pop_rightmenu_download));
                TabletHost.idle(main);
                Intent choice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(MusicSelectActivity.class.getName(), choice.getComponent().getClassName());
                assertEquals(song.getDisplayName(),
                        ((KGSong) choice.getParcelableArrayExtra("download_songs")[0]).getDisplayName());
                asked++;
            }
        }
        assertEquals(2, asked);
    }
}
