package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PlayerUtils;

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
 * screen's playback service finds it in the song table, queues it and plays the file, its name on the play bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi",
        shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MediaActivityFileIntentRouteTest {

    @Test
    public void openedFilesPlayAndTheWidgetShowsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        ServerFixture.initSongPlayer();
        new TabletHost();
        File first = TabletHost.audioFile("htest_open_one");
        File second = TabletHost.audioFile("htest_open_two");

        ActivityController<MediaActivity> main = Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(first), RuntimeEnvironment.getApplication(),
                        MediaActivity.class)).setup();
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && first.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
        // the main window draws, its play bar naming the file
        TextView name = (TextView) main.get().findViewById(R.id.playing_bar_diaplayname);
        ServerFixture.waitFor(() -> "htest_open_one.mp3".contentEquals(name.getText()));
        ServerFixture.assertDrawnOnceSettled(name);

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second), RuntimeEnvironment.getApplication(),
                MediaActivity.class));
        TabletHost.idle(main.get());
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && second.getAbsolutePath().equals(PlayerUtils.getCurKGSong().getFilePath()));
        ServerFixture.waitFor(() -> "htest_open_two.mp3".contentEquals(name.getText()));
        PlayerUtils.pause();
        main.close();
        fixture.stop();
    }
}
