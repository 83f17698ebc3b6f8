package com.zaltatro.android.auto.ui.fragment.mv;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A signed-in user's route to MVs (the MV page asks a signed-out user to sign in first, the program's rule): home →
 * Playlists → "Drive Time" → a song's MV button opens the MV page, which plays the song's MV; the page's list button
 * opens the MV list, whose playing row shows the playing animation and pauses the MV at a tap; back on the list (the
 * mini play bar, hidden by the MV page, shows again), another song's MV button plays that song's MV (the song rows,
 * their MV buttons, the list button, the list's title and the playing row drawn in the window).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvFragmentPlayTest {

    @Test
    public void songsMvsPlayAndTheMvListShowsThePlayingOne() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = openOpenRoadsMv();

        MvFragment page = (MvFragment) FragmentLauncher.getCurrentFragment();
        ServerFixture.waitFor(() -> page.getView().findViewById(R.id.iv_play_queue).getWidth() > 0);
        ServerFixture.assertDrawnInWindow(page.getView().findViewById(R.id.iv_play_queue));
        ServerFixture.tap(page.getView().findViewById(R.id.iv_play_queue));
        ServerFixture.waitFor(() -> page.getChildFragmentManager().findFragmentByTag("MvPlayQueuePopDialog") != null
                && page.getChildFragmentManager().findFragmentByTag("MvPlayQueuePopDialog").getView() != null);
        View list = page.getChildFragmentManager().findFragmentByTag("MvPlayQueuePopDialog").getView();
        ServerFixture.waitFor(() -> list.findViewById(R.id.lottie_play_state) != null
                && list.findViewById(R.id.lottie_play_state).isShown()
                && ((LottieAnimationView) list.findViewById(R.id.lottie_play_state)).getComposition() != null);
        ServerFixture.assertDrawnInWindow(list.findViewById(R.id.tv_title));
        ServerFixture.assertDrawnInWindow(list.findViewById(R.id.lottie_play_state));
        ServerFixture.tap(list.findViewById(R.id.lottie_play_state));
        ServerFixture.waitFor(() -> !UltimateMvPlayer.getInstance().isPlaying()
                && page.getChildFragmentManager().findFragmentByTag("MvPlayQueuePopDialog") == null);

        HomeTaps.back(home.get());
        ServerFixture.assertDrawnInWindow(home.get().findViewById(R.id.player_next_lv));
        tapMvButton("Highway Rain", "1002");
        UltimateMvPlayer.getInstance().pause();
        HomeTaps.back(home.get());
        ServerFixture.assertDrawnInWindow(home.get().findViewById(R.id.player_next_lv));
        assertFalse(UltimateSongPlayer.getInstance().isPlaying());
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** An MV the user paused on the MV page stays paused when the program comes back from the background. */
    @Test
    public void anMvTheUserPausedStaysPausedBackFromTheBackground() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = openOpenRoadsMv();

        MvFragment page = (MvFragment) FragmentLauncher.getCurrentFragment();
        ServerFixture.waitFor(() -> page.getView().findViewById(R.id.iv_play_pause).getWidth() > 0);
        ServerFixture.tap(page.getView().findViewById(R.id.iv_play_pause));
        ServerFixture.waitFor(() -> !UltimateMvPlayer.getInstance().isPlaying());
        home.pause().stop();
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the MV the user paused plays again", UltimateMvPlayer.getInstance().isPlaying());
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** With the lowest quality chosen (as the phone remote may set it), an MV offered only in a higher one plays in it. */
    @Test
    public void anMvWithoutTheChosenQualityPlaysInTheNearestHigherOne() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = openOpenRoadsMv();
        try {
            UltimateMvPlayer.getInstance().setMvQuality(0);
            HomeTaps.back(home.get());
            tapMvButton("Highway Rain", "1002");
        } finally {
            UltimateMvPlayer.getInstance().setMvQuality(1);
        }
        UltimateMvPlayer.getInstance().pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** On the song list in front, the MV button of the song's row; waits for the MV page playing this MV. */
    /** Signed in, home → Playlists → Drive Time → Open Road's MV button: the MV page opens. */
    private static ActivityController<MediaActivity> openOpenRoadsMv() throws Exception {
        // the page name the launcher keeps as a fresh process has it (an earlier test of this JVM may have left its page's)
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.shownText(decor, "Drive Time") != null);
        ServerFixture.tap(decor, "Drive Time");
        tapMvButton("Open Road", "1001");
        return home;
    }

    private static void tapMvButton(String song, String mvId) throws Exception {
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && FragmentLauncher.getCurrentFragment().getView() != null
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), song) != null);
        View row = ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), song);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ServerFixture.assertDrawnInWindow(row.findViewById(R.id.tv_song_name));
        ServerFixture.assertDrawnInWindow(row.findViewById(R.id.iv_song_mv));
        ServerFixture.tap(row.findViewById(R.id.iv_song_mv));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof MvFragment
                && UltimateMvPlayer.getInstance().isPlaying()
                && mvId.equals(UltimateMvPlayer.getInstance().getCurMv().getMvId()));
    }
}
