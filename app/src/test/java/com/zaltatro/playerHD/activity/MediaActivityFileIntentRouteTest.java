package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zaltatro.android.appwidget.KugouAppWidgetProvider2;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * An audio file opened with the tablet main screen (a file intent, then a second one to the running screen): the
 * screen's playback service finds it in the song table and hands it on to the player, which plays the file; the
 * home-screen widget shows the playing song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MediaActivityFileIntentRouteTest {

    @Test
    public void openedFilesPlayAndTheWidgetShowsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        new TabletHost();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widget = shadowOf(manager).createWidget(KugouAppWidgetProvider2.class, R.layout.appwidget_layout2);
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        File first = TabletHost.audioFile("htest_open_one");
        File second = TabletHost.audioFile("htest_open_two");

        ActivityController<MediaActivity> main = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(first), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null);
        assertEquals(first.getAbsolutePath(), player.getCurPlaySong().getLocalFilePath());

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second), RuntimeEnvironment.getApplication(),
                MediaActivity.class));
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> player.isPlaying()
                && second.getAbsolutePath().equals(player.getCurPlaySong().getLocalFilePath()));
        TextView shown = (TextView) shadowOf(manager).getViewFor(widget).findViewById(R.id.appwidget2_music_name_txt);
        ServerFixture.waitFor(() -> "htest_open_two.mp3".equals(shown.getText().toString()));
        player.pause();
        main.close();
        fixture.stop();
    }
}
