package com.zaltatro.android.auto.ui.fragment.radioscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.zaltatro.common.broadcast.BroadcastUtil;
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

import java.time.Duration;


/**
 * From the home's 推荐 tab, the relaxation-scene card of a VIP scene opens the scene page: the unpaid user is
 * refused that scene (the switch dialog, filled from the server's pop-up config: its text and purchase QR; its close
 * closes it), and the page moves to the free scene, which plays its music at the scene's volume; the scene's sounds
 * and its volume button show in the window; the volume button, reached by its word, opens the sound volume dialog,
 * which shows a bar a sound, and a touch in the middle of one sets that sound's volume to the middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioSceneStartTest {

    @Test
    public void aVipSceneIsRefusedAndTheFreeScenePlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = startAtTheSceneGroup("Harbour Night");
        View decor = home.get().getWindow().getDecorView();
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
        // the scene's controls show a second after it starts: its sounds and the volume button, reached by its word
        ServerFixture.waitFor(() -> ServerFixture.shownText(page, "音量") != null);
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(page, "Rain"));
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(page, "音量"));
        ServerFixture.tap(ServerFixture.shownText(page, "音量"));
        SeekBar songVolume = ShadowDialog.getLatestDialog().findViewById(R.id.song_volume_seek_bar);
        ServerFixture.waitFor(() -> songVolume.getWidth() > 0);
        ServerFixture.assertDrawnInWindow(songVolume);
        assertEquals(70, songVolume.getProgress());
        // each sound's bar is drawn in the window; a touch in the middle of Rain's sets it to 50
        ServerFixture.waitFor(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.sound_effect_volume_list)).getChildCount() == 2);
        RecyclerView sounds = ShadowDialog.getLatestDialog().findViewById(R.id.sound_effect_volume_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 2; i++) {
            ServerFixture.assertDrawnInWindow(sounds.getChildAt(i).findViewById(R.id.seek_volume));
        }
        View rain = ServerFixture.shownText(sounds, "Rain");
        SeekBar bar = ((View) rain.getParent()).findViewById(R.id.seek_volume);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertEquals(50, UltimateScenePlayer.getInstance().getSceneSoundEffectVolume("rain"));
        ShadowDialog.getLatestDialog().dismiss();
        home.pause().stop().destroy();
        // the closed scene page hands the music back to the song player: it stays paused for this JVM's later tests
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The free scene's card opens the scene page, which starts the scene; when the app goes to the background the
     * scene pauses, and it plays again when the app comes back.
     */
    @Test
    public void aPlayingScenePausesInTheBackground() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = startAtTheSceneGroup("Rainy Drive");
        View decor = home.get().getWindow().getDecorView();
        tap(ServerFixture.shownText(decor, "Rainy Drive"));
        ServerFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return FragmentLauncher.getCurrentFragment() instanceof RadioSceneFragment
                    && UltimateScenePlayer.getInstance().isPlaying();
        });

        home.pause();
        assertFalse("the scene still plays in the background", UltimateScenePlayer.getInstance().isPlaying());
        home.resume();
        ServerFixture.waitFor(() -> UltimateScenePlayer.getInstance().isPlaying());
        home.pause().stop().destroy();
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /** The shown scene-switch dialog (a locked scene's refusal), or null. */
    /**
     * Signed in, behind the licence: the SDK's start reports success, as it does once authorised, and the home runs
     * its after-init work (account and pop-up configs); the 推荐 tab's landscape list runs sideways: the user moves it
     * to the scene group, until the given scene's card shows.
     */
    private static ActivityController<MediaActivity> startAtTheSceneGroup(String card) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ServerFixture.signIn("u1");
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        BroadcastUtil.sendBroadcast(new Intent("action_ultimate_sdk_init_done").putExtra("key_sdk_init_code", 0));
        View decor = home.get().getWindow().getDecorView();
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.groupList(decor, "6753") != null);
        RecyclerView list = ServerFixture.groupList(decor, "6753");
        list.scrollToPosition(ServerFixture.groupAt(list, "6753"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, card) != null);
        return home;
    }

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
