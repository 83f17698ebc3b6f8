package com.zaltatro.android.auto.ui.fragment.radioscene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;


/**
 * From the home's 推荐 tab, the relaxation-scene card of a VIP scene opens the scene page: the unpaid user is
 * refused that scene (the switch dialog, filled from the server's pop-up config: its text and purchase QR; its close
 * closes it), and the page moves to the free scene, which plays its music at the scene's volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioSceneStartTest {

    @Test
    public void aVipSceneIsRefusedAndTheFreeScenePlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ServerFixture.signIn("u1");
        // the SDK as a successful start (behind the licence check the stand-in refuses) leaves it: its init reported
        // code 0, so the home runs its after-init work (account and pop-up configs) as it starts
        Field waiting = PlayerManager.class.getDeclaredField("sdkInitialized");
        waiting.setAccessible(true);
        waiting.set(PlayerManager.getInstance(), false);
        ActivityController<MediaActivity> home;
        try {
            home = ServerFixture.startHome();
        } finally {
            waiting.set(PlayerManager.getInstance(), true);
        }
        View decor = home.get().getWindow().getDecorView();

        // the 推荐 tab; its landscape list runs sideways: the user moves it to the scene group
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "推荐") != null);
        tap(ServerFixture.shownText(decor, "推荐"));
        ServerFixture.waitFor(() -> ServerFixture.groupList(decor, "6753") != null);
        RecyclerView list = ServerFixture.groupList(decor, "6753");
        list.scrollToPosition(ServerFixture.groupAt(list, "6753"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "Harbour Night") != null);
        // the home of a signed-in user behind a successful start has loaded its pop-up config (its scene entries fill
        // the refusal dialog)
        ServerFixture.waitFor(() -> !AppPrefs.getStringPref("scene2").isEmpty());
        tap(ServerFixture.shownText(decor, "Harbour Night"));

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof RadioSceneFragment
                && dialog(FragmentLauncher.getCurrentFragment().getChildFragmentManager()) != null);
        // the refusal shows its pop-up entry: text, price and the QR of its purchase page; its close closes it
        FragmentManager pageDialogs = FragmentLauncher.getCurrentFragment().getChildFragmentManager();
        View refusal = dialog(pageDialogs).getView();
        ServerFixture.waitFor(() -> ((ImageView) refusal.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        for (int id : new int[]{R.id.tv_content, R.id.tv_price, R.id.iv_qr_code, R.id.btn_close}) {
            ServerFixture.assertDrawnInWindow(refusal.findViewById(id));
        }
        assertEquals("该场景为VIP专享，开通VIP后即可使用", ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
        ServerFixture.tap(refusal.findViewById(R.id.btn_close));
        ServerFixture.waitFor(() -> dialog(pageDialogs) == null);
        // the page moves to the free scene (the first: Rainy Drive), which plays its music (the catalogue's scene music)
        ServerFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ViewPager scenes = FragmentLauncher.getCurrentFragment().getView().findViewById(R.id.vp_bg);
            return scenes.getCurrentItem() == 0 && UltimateScenePlayer.getInstance().isPlaying()
                    && RadioSoundUtils.getInstance().getCurrentMusic() != null;
        });
        // its music plays at the scene's volume (70), which the volume dialog's bar shows
        assertEquals(70, UltimateScenePlayer.getInstance().getSceneMusicVolume());
        View page = FragmentLauncher.getCurrentFragment().getView();
        // the scene's controls show a second after it starts
        ServerFixture.waitFor(() -> page.findViewById(R.id.btn_volume).isShown());
        ServerFixture.assertDrawnInWindow(page.findViewById(R.id.btn_volume));
        ServerFixture.tap(page.findViewById(R.id.btn_volume));
        SeekBar songVolume = ShadowDialog.getLatestDialog().findViewById(R.id.song_volume_seek_bar);
        ServerFixture.waitFor(() -> songVolume.getWidth() > 0);
        ServerFixture.assertDrawnInWindow(songVolume);
        assertEquals(70, songVolume.getProgress());
        ShadowDialog.getLatestDialog().dismiss();
        home.pause().stop().destroy();
        // the closed scene page hands the music back to the song player: it stays paused for this JVM's later tests
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /** The shown scene-switch dialog (a locked scene's refusal), or null. */
    private static CrowdsQrDialog dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CrowdsQrDialog) {
                return (CrowdsQrDialog) f;
            }
        }
        return null;
    }

    /** A tap on the clickable view holding the view. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
