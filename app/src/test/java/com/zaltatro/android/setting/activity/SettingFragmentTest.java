package com.zaltatro.android.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.SlideMenuNavigator;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.framework.setting.preference.KGListPreference;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** A signed-in user ticking "auto download songs" on the settings page turns on the setting the program reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    public void setUp() throws Exception {
        // this test has its own application: point the context holder at it (the setting store keeps its first
        // one, so it is made again)
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Field store = AppSettingPrefs.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // auto download is for a signed-in user
        User user = new User();
        user.userId = "10001";
        UserManager.getInstance().saveUser(user, false);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearUser(false);
    }

    @Test
    public void tickingAutoDownloadTurnsTheSettingOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingFragment page = new SettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        assertFalse(AppSettingPrefs.getInstance().isAutoDownloadSong());

        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        int row = 0;
        while (rows.getItem(row) != page.findPreference("AUTO_DOWNLOAD_SONG")) {
            row++;
        }
        list.performItemClick(rows.getView(row, null, list), row, rows.getItemId(row));
        ShadowLooper.idleMainLooper();

        assertTrue(AppSettingPrefs.getInstance().isAutoDownloadSong());
    }

    /** A swing accuracy picked on its row (its list dialog sets the picked entry) shows on the row. */
    @Test
    public void pickedSwingAccuracyShowsOnItsRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingFragment page = new SettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        KGListPreference swing = (KGListPreference) page.findPreference("SWING_ACCURACY");
        assertEquals("低", swing.getSummary().toString());

        swing.setValueIndex(2);
        ShadowLooper.idleMainLooper();

        assertEquals("高", swing.getSummary().toString());
    }

    /**
     * The phone slide menu's 设置 (SlideMenuNavigator.openSettings; the phone framework activity that holds that menu is
     * not in this program) opens the settings page in a 1280x720 window: each shown row's title reads on its ground.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void rowTitlesReadOnThePage() {
        SlideMenuNavigator.openSettings(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingHostActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SettingHostActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) page.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(android.R.id.title);
            ServerFixture.assertDrawnInWindow(title);
            ServerFixture.assertReadsOnItsGround(title);
        }
    }
}
