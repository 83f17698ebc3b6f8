package com.zaltatro.android.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.zaltatro.android.app.HDSplashActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * The phone edition's seven home-screen widgets, with the car program running: each provider the manifest registers,
 * placed with the layout its widget info names, shows the playing song, and its next button moves the player on;
 * the artist image opens the phone's start page, the play mode and lyric buttons switch the player's mode and the
 * mini lyric.
 */
@RunWith(RobolectricTestRunner.class)
// the providers keep the widget manager of the first case that draws them (WidgetEnvironment): the case that places
// widgets with this test's own manager runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = AppWidgetProvidersTest.PartialUpdateShadow.class)
public class AppWidgetProvidersTest {

    /** The widget host: a partial update merges into each widget's views; a full update replaces them. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdateShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private static final int[] NEXT_BUTTONS = {R.id.widget_next, R.id.appwidget1_next, R.id.appwidget2_next,
            R.id.appwidget4_next};

    private static final int[] ARTISTS = {R.id.appwidget1_img_artist, R.id.appwidget2_img_artist,
            R.id.appwidget4_img_artist};
    private static final int[] MODE_BUTTONS = {R.id.appwidget2_play_mode_bg, R.id.appwidget4_play_mode_bg};
    private static final int[] LYRIC_BUTTONS = {R.id.appwidget2_minilyric_bg, R.id.appwidget4_minilyric_bg};
    private static final int[] MODE_ICONS = {R.drawable.ic_player_mode_cycle, R.drawable.ic_player_mode_single,
            R.drawable.ic_player_mode_random};

    private static View find(View widget, int[] ids) {
        for (int id : ids) {
            if (widget.findViewById(id) != null) {
                return widget.findViewById(id);
            }
        }
        return null;
    }

    private static int shownImage(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The home page after the start, signed in, with three songs playing. */
    private static IUltimateSongPlayer startHomeAndPlayThreeSongs() throws Exception {
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        ServerFixture.signIn("u1");
        List<Song> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1001", "1002", "1003"})
                .blockingFirst().getData().list;
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        assertEquals(1, PlayerManager.getInstance().checkPlayPermission(true, "widget"));
        player.play(songs, 0, true);
        ServerFixture.waitFor(player::isPlaying);
        return player;
    }

    @Test
    public void placedWidgetsShowThePlayingSongAndTheirButtonsDriveThePlayer() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        IUltimateSongPlayer player = startHomeAndPlayThreeSongs();

        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        ServiceController<KugouPlaybackService> service = Robolectric.buildService(KugouPlaybackService.class).create();
        // the home screen's widget list: the app's receivers of widget updates with their widget info
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        int placed = 0;
        int starts = 0;
        for (ResolveInfo receiver : receivers) {
            if (!receiver.activityInfo.name.startsWith("com.zaltatro.android.appwidget.")) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider =
                    (Class<? extends AppWidgetProvider>) Class.forName(receiver.activityInfo.name);
            XmlResourceParser info = receiver.activityInfo.loadXmlMetaData(app.getPackageManager(),
                    AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (info.next() != XmlPullParser.START_TAG) {
                // to the appwidget-provider element
            }
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            // placing a provider's first widget: Android enables the provider, then asks it to draw the widget
            provider.getDeclaredConstructor().newInstance().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            int id = shadowOf(manager).createWidget(provider, layout);
            String playing = player.getCurPlaySong().songName;
            ServerFixture.waitFor(() -> ServerFixture.shownText(shadowOf(manager).getViewFor(id), playing) != null);

            shadowOf(app).clearStartedServices();
            for (int next : NEXT_BUTTONS) {
                if (shadowOf(manager).getViewFor(id).findViewById(next) != null) {
                    shadowOf(manager).getViewFor(id).findViewById(next).performClick();
                }
            }
            // Android hands the button's command to the playback service
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++starts);
            ServerFixture.waitFor(() -> player.isPlaying() && !playing.equals(player.getCurPlaySong().songName)
                    && ServerFixture.shownText(shadowOf(manager).getViewFor(id), player.getCurPlaySong().songName) != null);
            placed++;
            // widgets 1, 2 and 4: the artist image opens the phone's start page
            View artist = find(shadowOf(manager).getViewFor(id), ARTISTS);
            if (artist != null) {
                artist.performClick();
                Intent splash = shadowOf(app).getNextStartedActivity();
                assertEquals(HDSplashActivity.class.getName(), splash.getComponent().getClassName());
                assertNotNull(app.getPackageManager().resolveActivity(splash, 0));
            }
            // widgets 2 and 4: the play mode button turns the player's mode, the lyric button the mini lyric
            if (find(shadowOf(manager).getViewFor(id), MODE_BUTTONS) != null) {
                int mode = player.getPlayMode() % 3 + 1;
                boolean lyric = !ConfigManager.getInstance().isDesktopLyricEnabled();
                find(shadowOf(manager).getViewFor(id), MODE_BUTTONS).performClick();
                service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++starts);
                find(shadowOf(manager).getViewFor(id), LYRIC_BUTTONS).performClick();
                service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++starts);
                assertEquals(mode, player.getPlayMode());
                assertEquals(lyric, ConfigManager.getInstance().isDesktopLyricEnabled());
                assertEquals(MODE_ICONS[mode - 1], shownImage(find(shadowOf(manager).getViewFor(id), MODE_BUTTONS)));
                assertEquals(lyric ? R.drawable.widget_minilyric_on : R.drawable.widget_minilyric_off,
                        shownImage(find(shadowOf(manager).getViewFor(id), LYRIC_BUTTONS)));
            }
        }
        assertEquals(7, placed);
        player.pause();
        fixture.stop();
    }

    /**
     * A new process with widgets placed: Android asks each provider only to update (no enable), and the widget then
     * follows the song the player moves on to.
     */
    @Test
    public void widgetsPlacedBeforeTheStartFollowTheSong() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        IUltimateSongPlayer player = startHomeAndPlayThreeSongs();
        // as in a new process: no provider listens to the player yet
        KugouAppMiniWidgetProvider.isRegistered = false;
        KugouAppWidgetProvider.isRegistered = false;
        KugouAppWidgetProvider7.registered = false;
        SongPlayerManager.getInstance().unregister(KugouAppMiniWidgetProvider.playbackListener);
        SongPlayerManager.getInstance().unregister(KugouAppWidgetProvider.playbackListener);
        SongPlayerManager.getInstance().unregister(KugouAppWidgetProvider7.playerListener);

        // the manager the providers draw on
        AppWidgetManager manager = WidgetEnvironment.appWidgetManager;
        String playing = player.getCurPlaySong().songName;
        int[] ids = {shadowOf(manager).createWidget(KugouAppMiniWidgetProvider.class, R.layout.app_widget_mini_layout),
                shadowOf(manager).createWidget(KugouAppWidgetProvider.class, R.layout.app_widget_layout),
                shadowOf(manager).createWidget(KugouAppWidgetProvider7.class, R.layout.byd_35widget_layout)};
        for (int id : ids) {
            ServerFixture.waitFor(() -> ServerFixture.shownText(shadowOf(manager).getViewFor(id), playing) != null);
        }
        player.next();
        ServerFixture.waitFor(() -> !playing.equals(player.getCurPlaySong().songName));
        for (int id : ids) {
            ServerFixture.waitFor(() -> ServerFixture.shownText(shadowOf(manager).getViewFor(id),
                    player.getCurPlaySong().songName) != null);
        }
        player.pause();
        fixture.stop();
    }
}
