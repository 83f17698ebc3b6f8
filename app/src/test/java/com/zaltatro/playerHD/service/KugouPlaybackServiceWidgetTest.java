/*
 * Registers a widget for KugouAppWidgetProvider2 with the appwidget_layout2 layout. It then starts
 * KugouPlaybackService on a one-song queue of a 30 s WAV and reads the views Robolectric's widget
 * shadow built for that widget, checking the song name and the total time. ProviderUpdateShadow is
 * installed through @Config, so updates sent for the provider as a whole reach the widget id this
 * test creates.
 */
package com.zaltatro.playerHD.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.appwidget.KugouAppWidgetProvider2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The tablet home-screen widget shows the song the tablet playback service plays: the service's
 * views (song name, times) reach the widget's layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KugouPlaybackServiceWidgetTest.ProviderUpdateShadow.class)
public class KugouPlaybackServiceWidgetTest {

    /** The widget host: an update for a provider reaches each of its widgets, as the system's widget service does. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdateShadow extends ShadowAppWidgetManager {
        /**
         * Sends the provider form of updateAppWidget on to the id form, for every widget id
         * registered under that provider. The views built for createWidget's widget are then
         * replaced by the service's views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("Music", 0).edit().clear().commit();
    }

    @Test
    public void widgetShowsPlayingSong() throws Exception {
        File dir = new File(PathConstants.DOWNLOAD_DIR);
        dir.mkdirs();
        File wav = new File(dir, "htest_widget_song.wav");
        // The WAV is a 44-byte header with only the three chunk markers set, followed by 8000 zero
        // bytes of data.
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header);
            out.write(new byte[8000]);
        }
        // The 30000 ms duration registered here is what the total-time field must later show.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));

        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The widget is created before the service exists, so there is a widget id for the
        // service's provider updates to reach.
        int widgetId = shadowOf(manager).createWidget(KugouAppWidgetProvider2.class, R.layout.appwidget_layout2);

        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        // The create-time work on the service's background thread is allowed to finish before the
        // queue is set.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive()
                    && "KugouPLaybackService$backgroundThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        KGSong song = new KGSong();
        song.setType(0);
        song.setFilePath(wav.getAbsolutePath());
        song.setDisplayName("htest_widget_song");
        song.setExtName("wav");
        // The track name has spaces where the display name has underscores, so the name assert
        // shows which of the two the widget uses.
        song.setTrackName("htest widget song");
        service.setQueue(new KGSong[] {song}, 0, false);
        // the play state notice that redraws the widget follows the start by a few ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // getViewFor returns the view the shadow built from the latest RemoteViews applied to this
        // widget id.
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("htest widget song",
                ((TextView) widget.findViewById(R.id.appwidget2_music_name_txt)).getText().toString());
        // 30000 ms is 30 seconds, shown as minutes:seconds, so "0:30".
        assertEquals("0:30",
                ((TextView) widget.findViewById(R.id.appwidget2_totaltime)).getText().toString());
    }
}
