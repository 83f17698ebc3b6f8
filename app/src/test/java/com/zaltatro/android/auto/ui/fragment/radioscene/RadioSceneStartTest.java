package com.zaltatro.android.auto.ui.fragment.radioscene;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


/**
 * From the home's 推荐 tab, the relaxation-scene card of a VIP scene opens the scene page: the unpaid user is
 * refused that scene (the switch dialog), and the page moves to the free scene, which plays its music.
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
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        ServerFixture.signIn("u1");
        View decor = home.get().getWindow().getDecorView();

        // the 推荐 tab; its landscape list runs sideways: the user moves it to the scene group
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "推荐") != null);
        tap(ServerFixture.shownText(decor, "推荐"));
        ServerFixture.waitFor(() -> ServerFixture.groupList(decor, "6753") != null);
        RecyclerView list = ServerFixture.groupList(decor, "6753");
        list.scrollToPosition(ServerFixture.groupAt(list, "6753"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, "Harbour Night") != null);
        tap(ServerFixture.shownText(decor, "Harbour Night"));

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof RadioSceneFragment
                && dialog(FragmentLauncher.getCurrentFragment().getChildFragmentManager()) != null);
        // the page moves to the free scene (the first: Rainy Drive), which plays its music (the catalogue's scene music)
        ServerFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ViewPager scenes = FragmentLauncher.getCurrentFragment().getView().findViewById(R.id.vp_bg);
            return scenes.getCurrentItem() == 0 && UltimateScenePlayer.getInstance().isPlaying()
                    && RadioSoundUtils.getInstance().getCurrentMusic() != null;
        });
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
