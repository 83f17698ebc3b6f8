package com.zaltatro.android.auto.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItemView;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateSongApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings pages act on their settings: the auto-play page keeps "play after start" only for a signed-in user
 * and sends the play mode to the server; the dark mode page switches night mode and its strategy; the clear-cache
 * row of the settings page opens the dialog that empties the player's cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingPagesActTest {

    private BaseDialogActivity activity;

    @Before
    public void setUp() {
        UserManager.getInstance().clearUser(true);
        AppSettingPrefs.getInstance().setLaunchPlayback(false);
        AppPrefs.saveDayNightStrategy(1);
        AppPrefs.saveNightMode(false);
        activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
    }

    @Test
    public void playAfterStartIsKeptOnlySignedInAndSentToTheServer() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View page = open(new AutoPlaySettingFragment());

        row(page, "启动后自动播放").performClick();
        idle();
        assertFalse(AppSettingPrefs.getInstance().isLaunchPlaybackEnabled());

        ServerFixture.signIn("set1");
        row(page, "启动后自动播放").performClick();
        idle();
        assertTrue(AppSettingPrefs.getInstance().isLaunchPlaybackEnabled());
        ServerFixture.waitFor(() -> {
            com.zaltatro.ultimatetv.entity.AutoPlayModeInfo info =
                    UltimateSongApi.getAutoPlayModeInfo().blockingFirst().getData();
            return info != null && info.ext != null && info.ext.playmode == 2;
        });
        fixture.stop();
    }

    @Test
    public void darkModeRowTurnsNightOnAndFollowSystemTakesOver() {
        DayNightSettingFragment fragment = new DayNightSettingFragment();
        View page = open(fragment);
        // the framework delegate calls this when it shows the page
        fragment.onFragmentResume();

        row(page, "深色模式").performClick();
        assertTrue(AppPrefs.isKeyNightMode());
        assertEquals(1, AppPrefs.getDayNightStrategy());

        row(page, "跟随系统").performClick();
        assertEquals(2, AppPrefs.getDayNightStrategy());
        assertFalse(row(page, "深色模式").isSelected());
    }

    @Test
    public void clearCacheRowOpensTheDialogThatEmptiesThePlayerCache() throws Exception {
        UltimateTv.onApplicationCreate(activity.getApplication());
        File cached = new File(CacheDirManager.tmpDir == null ? CacheDirManager.getInstance().getDefaultCacheDir() + "/tmp"
                : CacheDirManager.tmpDir, "song.kgtmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        assertTrue(UltimateTv.getInstance().getCacheSize(activity) > 0);

        View page = open(new AutoSettingFragment());
        ServerFixture.waitFor(() -> row(page, "清除缓存") != null);
        row(page, "清除缓存").performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("AutoRichanCacheClear");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.btn_clear_layout).performClick();
        ServerFixture.waitFor(() -> dialog.getDialog().findViewById(R.id.iv_clear_done).getVisibility() == View.VISIBLE);

        assertFalse(cached.exists());
        assertEquals(0, UltimateTv.getInstance().getCacheSize(activity));
    }

    private View open(androidx.fragment.app.Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    /** The settings row with the title. */
    private static SettingItemView row(View view, String title) {
        if (view instanceof SettingItemView && ((SettingItemView) view).getSettingItemBean() != null
                && title.equals(((SettingItemView) view).getSettingItemBean().getTitle())) {
            return (SettingItemView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SettingItemView found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
