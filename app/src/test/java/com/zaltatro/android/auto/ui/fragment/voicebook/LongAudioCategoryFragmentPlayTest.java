package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import app.evmedor.PlaySourceTracker2;

/**
 * The audiobook category page (opened with the server's category tags, as the audiobook classify view opens it)
 * lists the programs of a tag; a program opens its chapter list and a tapped chapter plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LongAudioCategoryFragmentPlayTest {

    @Test
    public void aProgramOfTheCategoryOpensAndItsChapterPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the song player as the program's start sets it up
        UltimateSongPlayer.getInstance().init();
        // a song an earlier test of this JVM left playing would pass the wait below
        UltimateSongPlayer.getInstance().pause();
        // the playback service the program binds to (Android creates it on the bind) answers with its own binder
        Application app = RuntimeEnvironment.getApplication();
        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KugouPlaybackService.class), service.onBind(new Intent()));
        PlayerManager.getInstance().checkServiceBinded();
        Robolectric.buildActivity(MediaActivity.class).setup();
        // behind the licence check (its refusal lands while the start runs): the state after a successful one
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        // playing asks a signed-out user to sign in first (the program's rule): the test signs in by its own call
        User user = new User();
        user.userId = "u1";
        user.token = "t1";
        UserManager.getInstance().saveUser(user, false);
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        List<LongAudioCategoryTag> tags = UltimateLongAudioApi.getCategoryTag("android").blockingFirst().getData().getList();

        LongAudioCategoryFragment.Companion.startByCategory(tags, 0, new PlaySourceTracker2());
        ServerFixture.waitFor(() -> shown("The Lighthouse Keeper") != null);
        tap(shown("The Lighthouse Keeper"));

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && shown("Chapter 1: The Storm") != null);
        tap(shown("Chapter 1: The Storm"));
        ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null);
        assertEquals("la1c1", player.getCurPlaySong().songId);
        player.pause();
        fixture.stop();
    }

    private static View shown(String s) {
        return FragmentLauncher.getCurrentFragment() == null ? null : text(FragmentLauncher.getCurrentFragment().getView(), s);
    }

    /** A tap on the list row that shows the view, once the page's click guard lets it pass. */
    private static void tap(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** The shown view with this text, or null. */
    private static View text(View view, String s) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && s.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = text(group.getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
