package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
