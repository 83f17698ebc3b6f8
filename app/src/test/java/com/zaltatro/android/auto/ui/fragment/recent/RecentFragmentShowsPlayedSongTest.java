package com.zaltatro.android.auto.ui.fragment.recent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * Recent plays: a song played through the SDK's song player is recorded, and the recent page (RecentFragment) lists
 * it. The test starts behind the licence check (its own call sets the state after a successful authorisation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecentFragmentShowsPlayedSongTest {

    /** Earlier tests in this JVM may have signed in or played songs: start signed out, with no history. */
    @Before
    public void setUp() throws Exception {
        Thread clear = new Thread(() -> {
            UltimateTv.logout(false);
            UltimateTv.getInstance().clearRecentQueue();
        });
        clear.start();
        clear.join();
    }

    @Test
    public void playedSongShowsOnTheRecentPage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        UserManager.getInstance().clearUser(true);
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1003"}).blockingFirst().getData().list;
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        player.init();
        player.play(songs, 0, true);
        ServerFixture.waitFor(player::isPlaying);
        player.pause();

        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecentFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> recent(root) != null && !recent(root).getSongs().isEmpty());
        fixture.stop();

        assertEquals("1003", recent(root).getSongs().get(0).songId);
    }

    /** The page's recent songs adapter. */
    private static RecentSongsAdapter recent(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RecentSongsAdapter) {
            return (RecentSongsAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecentSongsAdapter found = recent(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
