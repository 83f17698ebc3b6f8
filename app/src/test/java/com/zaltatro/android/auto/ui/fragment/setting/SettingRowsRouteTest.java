package com.zaltatro.android.auto.ui.fragment.setting;

import static com.zaltatro.android.auto.ui.fragment.HomeTaps.back;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.openMineEntry;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.page;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.shown;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.audioquality.AudioQualityFragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvPlayerSettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItemView;
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment;
import com.zaltatro.common.DayNightSkinManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The rows of 我的 → 设置, by taps from the home activity as a signed-in user: each switch and each choice made on a
 * row's own page acts on its setting and shows again when the settings page is opened anew; the other rows open
 * their pages (teenager mode with its password, its button and password boxes drawn in the window, which then keeps
 * the user in the teenager zone until the password is typed again, and then a tapped song plays; privacy centre;
 * about, its version and record drawn in the window) or their dialogs (cache clear, account closing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingRowsRouteTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> controller;
    private MediaActivity home;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.signIn("set" + System.nanoTime());
        TeenagerMode.INSTANCE.clearParentalPattern();
        AppPrefs.saveDayNightStrategy(1);
        AppPrefs.saveNightMode(false);
        AppPrefs.savePlaySongOpenPlayerFragment(false);
        AppSettingPrefs.getInstance().setHideStatusBar(false);
        ServerFixture.initSongPlayer();
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(0, false);
        ServerFixture.bindPlaybackService();
        controller = ServerFixture.startHome();
        home = controller.get();
    }

    /** The settings are the process's: later tests of this JVM start from the defaults again. */
    @After
    public void tearDown() throws Exception {
        AppPrefs.savePlaySongOpenPlayerFragment(false);
        AppSettingPrefs.getInstance().setHideStatusBar(false);
        AppSettingPrefs.getInstance().setRecommendSongEnabled(true);
        AppSettingPrefs.getInstance().setLaunchPlayback(false);
        AppPrefs.saveNightMode(false);
        DayNightSkinManager.getInstance().setNightMode(false);
        AppPrefs.saveSongQuality(1);
        UltimateTv.getInstance().getConfig().forceMvPlayerDeCodeType(0);
        TeenagerMode.INSTANCE.clearParentalPattern();
        // a song played after the teenager zone: a fresh player as a new process has it
        UltimateSongPlayer.getInstance().release();
        UltimateSongPlayer.getInstance().init();
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(0, false);
        // the home closes (an activity left alive would take this JVM's later tests' broadcasts and frames)
        controller.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void playAndScreenRowsActAndShowAgain() throws Exception {
        openMineEntry(home, R.id.layout_settings, AutoSettingFragment.class);
        tap(row("播放歌曲自动进入播放页"));
        tap(row("隐藏状态栏"));
        tap(row("个性化展示内容"));
        assertTrue(AppPrefs.isPlaySongOpenPlayerFragment());
        assertTrue(AppSettingPrefs.getInstance().isStatusBarHidden(false));
        assertFalse(AppSettingPrefs.getInstance().isRecommendSongEnabled());

        choose("歌曲音质默认设置", AudioQualityFragment.class, "标准音质");
        assertEquals(0, AppPrefs.getSongQuality());
        choose("蝰蛇全景声设置", SurroundSoundFragment.class, "5.1多声道");
        assertEquals(2, UltimateSongPlayer.getInstance().getViperAtmosOutputMode());
        choose("视频解码器", MvPlayerSettingFragment.class, "系统播放器");
        assertEquals(1, UltimateTv.getInstance().getConfig().getForceMvPlayerDecodeMode());
        // 深色模式 is chosen by a tap on its row, drawn in the window of its page
        tap(row("深色模式"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof DayNightSettingFragment
                && shown("深色模式") != null);
        ServerFixture.waitForDrawnInWindow(shown("深色模式"));
        tap(shown("深色模式"));
        // the chosen item shows its tick drawn in the window, the other item none
        ImageView tick = row("深色模式").findViewById(R.id.iv_selector);
        ServerFixture.waitForDrawnInWindow(tick);
        assertTrue(tick.getDrawable() != null && tick.getDrawable().getCurrent() != null
                && !tick.getDrawable().getCurrent().getBounds().isEmpty());
        assertNull(((ImageView) row("普通模式").findViewById(R.id.iv_selector)).getDrawable().getCurrent());
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoSettingFragment);
        assertTrue(AppPrefs.isKeyNightMode());
        assertTrue(SkinManager.getInstance().isNightMode());
        tap(row("启动后自动播放"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoPlaySettingFragment);
        tap(row("启动后自动播放"));
        assertTrue(AppSettingPrefs.getInstance().isLaunchPlaybackEnabled());
        back(home);
        back(home);

        openMineEntry(home, R.id.layout_settings, AutoSettingFragment.class);
        assertTrue(row("播放歌曲自动进入播放页").getSettingItemBean().isChecked());
        assertTrue(row("隐藏状态栏").getSettingItemBean().isChecked());
        assertFalse(row("个性化展示内容").getSettingItemBean().isChecked());
        // the row shows the higher of the two stored qualities (song_quality_2 stays at its default, 高品)
        assertEquals("高品音质", row("歌曲音质默认设置").getSettingItemBean().getMoreText());
        assertEquals("5.1多声道", row("蝰蛇全景声设置").getSettingItemBean().getMoreText());
        assertEquals("系统播放器", row("视频解码器").getSettingItemBean().getMoreText());
        assertEquals("已开启", row("深色模式").getSettingItemBean().getMoreText());
        tap(row("启动后自动播放"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoPlaySettingFragment);
        assertTrue(row("启动后自动播放").getSettingItemBean().isChecked());
        back(home);
        choose("深色模式", DayNightSettingFragment.class, "普通模式");
        assertFalse(SkinManager.getInstance().isNightMode());
        // the other decoder: the row names it as its page does
        choose("视频解码器", MvPlayerSettingFragment.class, "示例播放器");
        assertEquals(2, UltimateTv.getInstance().getConfig().getForceMvPlayerDecodeMode());
        back(home);
        openMineEntry(home, R.id.layout_settings, AutoSettingFragment.class);
        ServerFixture.waitFor(() -> row("视频解码器") != null);
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(row("视频解码器"), "示例播放器"));
    }

    @Test
    public void otherRowsOpenTheirPagesAndDialogs() throws Exception {
        File cached = new File(CacheDirManager.tmpDir == null ? CacheDirManager.getInstance().getDefaultCacheDir() + "/tmp"
                : CacheDirManager.tmpDir, "song.kgtmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        openMineEntry(home, R.id.layout_settings, AutoSettingFragment.class);
        ServerFixture.waitFor(() -> row("清除缓存") != null);
        tap(row("清除缓存"));
        ServerFixture.waitFor(() -> shownDialog(home.getSupportFragmentManager(), "AutoRichanCacheClear") != null);
        DialogFragment dialog = shownDialog(home.getSupportFragmentManager(), "AutoRichanCacheClear");
        tap(dialog.getDialog().findViewById(R.id.btn_clear_layout));
        ServerFixture.waitFor(() -> dialog.getDialog().findViewById(R.id.iv_clear_done).getVisibility() == View.VISIBLE);
        assertFalse(cached.exists());
        dialog.dismiss();

        tap(row("注销账号"));
        assertNotNull(FragmentLauncher.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TAG_TYPE"));
        ((DialogFragment) FragmentLauncher.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TAG_TYPE")).dismiss();

        // the privacy centre: each entry drawn in the window; a document's entry shows it and drops its unread dot
        opens("隐私中心", PrivacyFragment.class, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int entry : new int[]{R.id.item_service_agreement, R.id.item_privacy_policy, R.id.item_complaint_guide,
                R.id.item_personal_info_list, R.id.item_third_party_sharing, R.id.item_permission_description,
                R.id.item_software_update, R.id.item_privacy_summary}) {
            ServerFixture.assertDrawnInWindow(page().findViewById(entry));
        }
        reads(R.id.item_privacy_policy, R.id.dot_privacy_policy, "悦听音乐隐私政策");
        reads(R.id.item_service_agreement, R.id.dot_service_agreement, "悦听用户服务协议");
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoSettingFragment);
        // about: the app's icon, name and version, the update row and the record number drawn in the window
        opens("关于酷狗", AboutFragment.class, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int shown : new int[]{R.id.iv_app_icon, R.id.tv_app_name, R.id.tv_app_version, R.id.layout_update,
                R.id.copyright_2}) {
            ServerFixture.assertDrawnInWindow(page().findViewById(shown));
        }
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoSettingFragment);

        // teenager mode: its button and then the password boxes drawn in the window; a password typed twice turns it on
        opens("未成年模式", TeenagerModeFragment.class, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ServerFixture.assertDrawnInWindow(page().findViewById(R.id.teenager_tips_ok));
        tap(page().findViewById(R.id.teenager_tips_ok));
        EditText password = page().findViewById(R.id.parental_pattern_setting_pwd_view);
        ServerFixture.waitFor(() -> password.getWidth() > 0);
        ServerFixture.assertDrawnInWindow(password);
        password.setText("2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        password.setText("2580");
        ServerFixture.waitFor(TeenagerMode.INSTANCE::isParentalPatternActive);
        // the teenager zone takes the screen, and back does not leave it
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof TeenagerZoneFragment);
        back(home);
        assertTrue(FragmentLauncher.getCurrentFragment() instanceof TeenagerZoneFragment);
        // the zone's 退出 asks for the password, which turns the mode off; then a tapped song plays (entering the zone
        // cleared the queue, the player stays usable)
        tap(page().findViewById(R.id.img_back));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof TeenagerModeFragment && page() != null
                && page().findViewById(R.id.parental_pattern_setting_pwd_view).isShown());
        ((EditText) page().findViewById(R.id.parental_pattern_setting_pwd_view)).setText("2580");
        ServerFixture.waitFor(() -> !TeenagerMode.INSTANCE.isParentalPatternActive());
        for (int i = 0; i < 5 && !(FragmentLauncher.getCurrentFragment() instanceof MainFragment); i++) {
            back(home);
        }
        ServerFixture.openPlayerPage(home, "Open Road", "The Night Drivers");
    }

    /** A row's own page, the choice on it, and back to the settings page. */
    private void choose(String title, Class<?> pageClass, String choice) throws Exception {
        tap(row(title));
        ServerFixture.waitFor(() -> pageClass.isInstance(FragmentLauncher.getCurrentFragment()) && shown(choice) != null);
        tap(row(choice) != null ? row(choice) : shown(choice));
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoSettingFragment);
    }

    /** The row opens its page, and back returns to the settings page (the page is left open for teenager mode). */
    private void opens(String title, Class<?> pageClass, boolean andBack) throws Exception {
        ServerFixture.waitFor(() -> row(title) != null);
        tap(row(title));
        ServerFixture.waitFor(() -> pageClass.isInstance(FragmentLauncher.getCurrentFragment()));
        if (andBack) {
            back(home);
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoSettingFragment);
        }
    }

    /** A tap on the privacy centre's entry: its document shows under its title, its dot is gone; the document closes. */
    private void reads(int entry, int dot, String title) throws Exception {
        tap(page().findViewById(entry));
        ServerFixture.waitFor(() -> shownDialog(home.getSupportFragmentManager(), "AutoWebViewDialogFragment") != null);
        DialogFragment document = shownDialog(home.getSupportFragmentManager(), "AutoWebViewDialogFragment");
        ServerFixture.waitFor(() -> ServerFixture.shownText(document.getView(), title) != null);
        assertTrue(((TextView) document.getView().findViewById(R.id.content_text)).getText().length() > 0);
        assertEquals(View.GONE, page().findViewById(dot).getVisibility());
        document.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog with this tag, in the activity's fragments or any page's. */
    private static DialogFragment shownDialog(FragmentManager manager, String tag) {
        for (Fragment f : manager.getFragments()) {
            if (tag.equals(f.getTag()) && f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
            DialogFragment inner = f.isAdded() ? shownDialog(f.getChildFragmentManager(), tag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The settings row with the title on the page in front, or null. */
    public static SettingItemView row(String title) {
        return row(page(), title);
    }

    private static SettingItemView row(View view, String title) {
        if (view instanceof SettingItemView && ((SettingItemView) view).getSettingItemBean() != null
                && title.equals(((SettingItemView) view).getSettingItemBean().getTitle())) {
            return (SettingItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SettingItemView found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
