package com.zaltatro.android.auto.ui.activity.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.config.KGConfigUpdater;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

/**
 * An older version's play history moves into the recent-play store once: on a start whose server configuration is
 * the one stored before (no change, so no config event), the user's sign-in starts the move, and the song stands in
 * the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaActivityMigrateRecentTest {

    @Test
    public void oldHistoryMovesIntoTheRecentStoreOnSignIn() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the configuration an earlier start of the program stored
        KGConfigUpdater.getInstance().executeSafe();
        ServerFixture.waitFor(() -> !KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_sound_effect_show_car_model).isEmpty());
        RecentSong old = new RecentSong();
        old.songId = "1001";
        old.songName = "Old Song";
        old.playedTime = 1000L;
        HistoryAppDatabase.getInstance().songDao().insert(old);
        ServerFixture.pauseFramesAndPassClickGuard();
        ActivityController<MediaActivity> home = ServerFixture.startHomeWithStoppedPlayer();

        // the sign-in service's answer: signed in, and the program's login-success broadcast
        ServerFixture.signIn("mig" + System.nanoTime());
        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_login_success"));
        ServerFixture.waitFor(AppPrefs::isRecentMigrateOld);
        // (a song an earlier test of this JVM left as the player's current one may be noted there too)
        assertTrue(Executors.newSingleThreadExecutor()
                .submit(() -> RecentSyncDatabase.getInstance().recentSongLocalDao().getAllSongIds()).get().contains("1001"));
        home.close();
        fixture.stop();
    }
}
