package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static com.zaltatro.android.auto.ui.fragment.HomeTaps.back;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.page;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.tapSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.entity.CarDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The sound effect page by taps from the home activity (我的 → 设置 → 蝰蛇音效; its controls, the car model page's brand
 * and the panorama page's switch and bars drawn in the window): free effects apply and a second tap
 * closes the open one, a VIP effect stays unapplied for a user who is not signed in, 汽车专属音效 with no car chosen
 * opens the car model page, whose model is saved and opened as the car's effect; for a VIP user (the test's own call)
 * 5.1全景声 applies and its 调整参数 opens the panorama page, whose surround switch goes to the player and shows again;
 * 纯净人声 chosen stays on the player's effect chain while a normal-quality song plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EqSettingFragmentApplyTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> controller;
    private MediaActivity home;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        UserManager.getInstance().clearUser(true);
        AppPrefs.saveLastSelectCarModel("");
        CarEffectManager.getInstance().closeEffect(null);
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        controller = ServerFixture.startHome();
        home = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        CarEffectManager.getInstance().closeEffect(null);
        UserManager.getInstance().clearUser(true);
        controller.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void freeEffectsApplyVipStaysLockedAndACarModelIsChosen() throws Exception {
        HomeTaps.openEffectPage(home);
        // the page's back, switch and chosen effect are drawn in the window
        ServerFixture.waitFor(() -> page().findViewById(R.id.back).getWidth() > 0);
        for (int shown : new int[]{R.id.back, R.id.effect_switch, R.id.eq_anim_layout}) {
            ServerFixture.assertDrawnInWindow(page().findViewById(shown));
        }
        tapSettled("超重低音");
        assertTrue(AppPrefs.isLastSoundEffectOpen());
        assertEquals("超重低音", AppPrefs.getLastSoundEffectName());
        tapSettled("纯净人声");
        assertEquals("纯净人声", AppPrefs.getLastSoundEffectName());
        tapSettled("黑胶唱片");
        assertEquals("纯净人声", AppPrefs.getLastSoundEffectName());
        tapSettled("纯净人声");
        assertFalse(AppPrefs.isLastSoundEffectOpen());

        tapSettled(EqSettingFragment.CAR_EFFECT_NAME);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof CarModelChooseFragment && page() != null);
        ServerFixture.waitFor(() -> ServerFixture.shownText(page(), "Aster") != null
                && ServerFixture.shownText(page(), "Aster").getWidth() > 0);
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(page(), "Aster"));
        ServerFixture.tap(page(), "Aster");
        DialogFragment[] models = new DialogFragment[1];
        ServerFixture.waitFor(() -> (models[0] = (DialogFragment) FragmentLauncher.getCurrentFragment()
                .getChildFragmentManager().findFragmentByTag("CarModelPopDialog")) != null && models[0].getView() != null);
        ServerFixture.tap(models[0].getView(), "Aster S3 cabin");
        ServerFixture.waitFor(() -> AppPrefs.isLastSoundEffectOpen() && AppPrefs.isVoiceEffectSelectTypeCarModel());
        assertEquals(101, new Gson().fromJson(AppPrefs.getLastSelectCarModel(), CarDetail.class).getId());
        assertEquals(EqSettingFragment.CAR_EFFECT_NAME, AppPrefs.getLastSoundEffectName());
    }

    @Test
    public void aChosenEffectStaysOnWhileANormalSongPlays() throws Exception {
        ServerFixture.signIn("eq" + System.nanoTime());
        HomeTaps.openEffectPage(home);
        tapSettled("纯净人声");
        for (int i = 0; i < 5 && !(FragmentLauncher.getCurrentFragment() instanceof MainFragment); i++) {
            back(home);
        }
        // a song of a list plays (in the default, normal quality)
        ServerFixture.tap(home.getWindow().getDecorView(), "Playlists");
        ServerFixture.tap(home.getWindow().getDecorView(), "Drive Time");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2 && page() != null);
        ServerFixture.tap(page(), "Open Road");
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && "Open Road".equals(UltimateSongPlayer.getInstance().getCurPlaySong().songName));
        Field engine = UltimateSongPlayer.getInstance().getClass().getDeclaredField("player");
        engine.setAccessible(true);
        CoreEffectController chain = (CoreEffectController) ((NewSongPlayerManager) engine.get(UltimateSongPlayer.getInstance()))
                .getEffectController();
        assertTrue(chain.isV4aEnabled());
        assertEquals(3, UltimateSongPlayer.getInstance().getCurEffectMode());
    }

    @Test
    public void vipPanoramaOpensItsPageAndKeepsTheSurroundSwitch() throws Exception {
        User vip = new User();
        vip.userId = "vip" + System.nanoTime();
        vip.token = "t1";
        // a super VIP whose svip (the effect's VIP type on the server) runs
        vip.isSuVip = true;
        vip.svipEndTime = "2099-12-31";
        UserManager.getInstance().saveUser(vip, false);
        HomeTaps.openEffectPage(home);
        tapSettled("5.1全景声");
        assertEquals("5.1全景声", AppPrefs.getLastSoundEffectName());

        openPanorama();
        // the page's switch, back, reset and its speakers' bars are drawn in the window
        ServerFixture.waitFor(() -> status().getWidth() > 0 && page().findViewById(R.id.seek_right_rear).isShown());
        for (int shown : new int[]{R.id.car_container_main_text, R.id.back, R.id.reset, R.id.seek_left_front,
                R.id.seek_right_front, R.id.seek_left_rear, R.id.seek_right_rear}) {
            ServerFixture.assertDrawnInWindow(page().findViewById(shown));
        }
        boolean wasOn = "环绕增强 开".contentEquals(status().getText());
        ServerFixture.tap(status());
        String flipped = wasOn ? "环绕增强 关" : "环绕增强 开";
        ServerFixture.waitFor(() -> flipped.contentEquals(status().getText()));
        assertEquals(wasOn ? 0 : 1, UltimateSongPlayer.getInstance().getViperAtmosEffectType());
        back(home);
        openPanorama();
        assertEquals(flipped, status().getText().toString());
    }

    /** 调整参数 on the effect page, and the panorama page in front. */
    private static void openPanorama() throws Exception {
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqSettingFragment);
        ServerFixture.tap(page(), "调整参数");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PanoramaEffectFragment && page() != null);
    }

    private static TextView status() {
        return page().findViewById(R.id.car_container_main_text);
    }
}
