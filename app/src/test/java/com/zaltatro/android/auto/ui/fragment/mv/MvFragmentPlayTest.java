package com.zaltatro.android.auto.ui.fragment.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.KugouPlaybackService;
import app.evmedor.PlaySourceTracker2;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * A song list's MV button opens the MV page (MvFragment.startMvBySongList), which plays the song's MV; the page
 * asks a signed-out user to sign in first (the program's rule), so the test signs in by its own call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvFragmentPlayTest {

    @Test
    public void theSongsMvPlaysOnTheMvPage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the song player as the program's start sets it up
        UltimateSongPlayer.getInstance().init();
        // the playback service the program binds to (Android creates it on the bind) answers with its own binder
        Application app = RuntimeEnvironment.getApplication();
        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KugouPlaybackService.class), service.onBind(new Intent()));
        PlayerManager.getInstance().checkServiceBinded();
        Robolectric.buildActivity(MediaActivity.class).setup();
        // behind the licence check (its refusal lands while the start runs): the state after a successful one
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002"})
                .blockingFirst().getData().list;

        User user = new User();
        user.userId = "u1";
        user.token = "t1";
        UserManager.getInstance().saveUser(user, false);
        MvFragment.startMvBySongList(null, songs, songs.get(0).getMvId(), null, new PlaySourceTracker2());
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof MvFragment
                && UltimateMvPlayer.getInstance().isPlaying());
        assertEquals(songs.get(0).getMvId(), UltimateMvPlayer.getInstance().getCurMv().getMvId());
        UltimateMvPlayer.getInstance().pause();
        assertFalse(UltimateSongPlayer.getInstance().isPlaying());
        fixture.stop();
    }
}
