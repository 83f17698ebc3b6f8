package com.zaltatro.android.auto.ui.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.dialog.playlist.PlayListDialog;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.common.DevicePlaylistManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.common.widget.KGPlayerSeekbarV60;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimate.ISongPlayEffectManager;
import com.zaltatro.ultimate.PlayEffectManagerHolder;
import com.zaltatro.ultimate.SongPlayEffectManagerImpl;
import com.zaltatro.ultimate.SongPlayEffectManagerImpl.PlayEffectType;
import com.zaltatro.ultimate.playeffect.entity.PlayEffectData;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The car player page as a signed-in user reaches it (home → Playlists → "Drive Time" → a song → the mini bar), on two
 * songs (its title, lyric, seek bar and buttons drawn in the window): its buttons drive the song player and the title
 * and lyric follow, 更多's 歌词 (drawn in the window) opens the lyric dialog, the heart likes a song on the server's 我喜欢
 * list and a second tap unlikes it, and a drag on the seek bar moves the position, which the time labels show; back on
 * the song list, the mini play bar shows again and its next plays the next song; 更多's 下载 opens the quality dialog on
 * its own ground; over a light cover, with no effect chosen, the name, singer and lyric read on the shaded cover, and
 * the quality button's words read on its grounds at a VIP quality and at 标准; where the effect engine lists effects, a
 * finger on the effect button opens the effect picker (signed out, the sign-in page), and the effect picked there is
 * the one applied, and again on the page opened anew; after a heart, a finger ticks the popup's 同时添加到车机歌单, which
 * adds the liked song to the car's list and is kept for the next popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerFragmentControlsTest {

    /**
     * The package whose code loads the effect engine's native library: Robolectric, as it does for Android's own code,
     * takes that load as done (no arm library can load in this host's JVM).
     */
    private static final String EFFECT_ENGINE_LOAD = "com.zaltatro.android.auto.channel.strategy";

    @Test
    public void buttonsHeartAndSeekBarWorkOnTwoSongs() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the page name the launcher keeps as a fresh process has it (an earlier test of this JVM may have left its page's)
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        TextView name = root.findViewById(R.id.player_song_name);
        PlayerLyricView lyric = root.findViewById(R.id.player_lyric);
        SeekBar bar = root.findViewById(R.id.seek_bar);
        ServerFixture.waitFor(() -> "Open Road".contentEquals(name.getText()) && lyric.getLyricData() != null);
        assertEquals("Open road ahead", String.join("", lyric.getLyricData().getWords()[0]).trim());
        // what the user reads and taps is drawn in the window
        ServerFixture.waitFor(() -> root.findViewById(R.id.player_play_lv).getWidth() > 0);
        for (int shown : new int[]{R.id.player_song_name, R.id.player_singer_name, R.id.player_lyric, R.id.seek_bar,
                R.id.player_play_lv, R.id.player_like_lv, R.id.player_next_lv, R.id.player_pre_lv, R.id.player_back}) {
            ServerFixture.assertDrawnInWindow(root.findViewById(shown));
        }

        // 更多: its entries drawn in the window; 歌词 opens the lyric dialog
        View menu = menu(root);
        FragmentManager dialogs = FragmentLauncher.getCurrentFragment().getChildFragmentManager();
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(menu, "歌词"));
        ServerFixture.tap(ServerFixture.shownText(menu, "歌词"));
        ServerFixture.waitFor(() -> dialogs.findFragmentByTag("PlayerMenuDialog") == null
                && dialogs.findFragmentByTag("PlayerLyricDialog") != null);
        ((DialogFragment) dialogs.findFragmentByTag("PlayerLyricDialog")).dismiss();

        ServerFixture.tap(root.findViewById(R.id.player_play_lv));
        ServerFixture.waitFor(() -> !player.isPlaying());
        ServerFixture.tap(root.findViewById(R.id.player_play_lv));
        ServerFixture.waitFor(player::isPlaying);
        ServerFixture.tap(root.findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> liked().equals(List.of("1001")));
        // the host's player gives every song 12 s
        drag(bar, 0.75f);
        ServerFixture.waitFor(() -> player.getPlayPositionMs() >= 9000);
        timeLabelsShow(bar, "00:09");

        ServerFixture.tap(root.findViewById(R.id.player_next_lv));
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId)
                && "Highway Rain".contentEquals(name.getText()));
        // the audiobook title (landscape) is not shown for a song
        assertFalse(root.findViewById(R.id.player_song_name_la).isShown());
        ServerFixture.tap(root.findViewById(R.id.player_like_lv));
        // the server's answer taken too: the song's stored like, which the unlike below looks up
        ServerFixture.waitFor(() -> liked().equals(List.of("1001", "1002")) && FavoriteUtils.isFavorite("1002"));
        drag(bar, 0.5f);
        ServerFixture.waitFor(() -> player.getPlayPositionMs() >= 5000);
        timeLabelsShow(bar, "00:05");
        ServerFixture.tap(root.findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> liked().equals(List.of("1001")));

        ServerFixture.tap(root.findViewById(R.id.player_pre_lv));
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId)
                && "Open Road".contentEquals(name.getText()));

        // back on the home, the mini play bar's next plays the next song, twice
        ServerFixture.tap(root.findViewById(R.id.player_back));
        ServerFixture.waitFor(() -> !(FragmentLauncher.getCurrentFragment() instanceof PlayerFragment));
        View miniNext = home.get().findViewById(R.id.player_next_lv);
        ServerFixture.assertDrawnInWindow(miniNext);
        // the playing song fades out over a second before the next one loads (its play URL answer, the song info)
        ServerFixture.tap(miniNext);
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getSongInfo().songId));
        ServerFixture.tap(miniNext);
        ServerFixture.waitFor(() -> player.isPlaying() && "1004".equals(player.getSongInfo().songId));
        player.pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /**
     * A heart on the player page of a user whose car has a list of its own (one made on the phone): the popup shows its
     * tick and words drawn in the window on its own ground; a finger on the words ticks them (drawn otherwise) and
     * unticks them. Ticked when the popup closes at 2 s, the liked song goes to the car's list too and the next heart's
     * popup comes ticked; unticked there, that song stays out of the car's list.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePopupAfterAHeartTicksTheSongIntoTheCarsList() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentLauncher.clearCurrFragmentName();
        // the car's list as a fresh process knows it: not yet asked
        DevicePlaylistManager.getInstance().clearCache();
        ServerFixture.signIn("u91");
        UltimateSongApi.createSelfBuiltPlaylist("Car").blockingFirst();
        String carList = UltimateSongApi.getDevicePlaylists().blockingFirst().getData().list.get(0).playlistId;
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u91");
        // the popup closes after 2 s of the wall clock, through which the waits move the player's clock 8 s and more (as
        // fast as the machine runs): songs long enough that none ends by itself before the next tap (a 12 s song did,
        // the tap skipped the song after it, and the wait ran the queue round again)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        FragmentManager dialogs = home.get().getSupportFragmentManager();
        // the first heart likes the song with a toast: no answer of the car's lists is kept yet, and it asks them
        ServerFixture.tap(root.findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> liked().equals(List.of("1001")));
        Bitmap ticked = null;
        for (String song : new String[]{"Highway Rain", "City Lights"}) {
            ServerFixture.tap(root.findViewById(R.id.player_next_lv));
            ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                    && song.contentEquals(((TextView) root.findViewById(R.id.player_song_name)).getText()));
            ServerFixture.tap(root.findViewById(R.id.player_like_lv));
            ServerFixture.waitFor(() -> dialogs.findFragmentByTag("AddToDevicesPlaylistDialog") != null
                    && dialogs.findFragmentByTag("AddToDevicesPlaylistDialog").getView() != null);
            View popup = dialogs.findFragmentByTag("AddToDevicesPlaylistDialog").getView();
            TextView words = (TextView) ServerFixture.shownText(popup, "同时添加到车机歌单");
            assertTrue("the popup does not say what its tick does", words != null);
            ServerFixture.waitForDrawnInWindow(words);
            ServerFixture.assertReadsAsDrawn(words);
            Bitmap shown = drawn(popup.findViewById(R.id.iv_check));
            if (ticked == null) {
                touch(words);
                ticked = drawn(popup.findViewById(R.id.iv_check));
                assertFalse("ticked looks unticked", ticked.sameAs(shown));
                touch(words);
                assertTrue("a second touch did not untick", drawn(popup.findViewById(R.id.iv_check)).sameAs(shown));
                touch(words);
            } else {
                assertTrue("the choice was not kept", ticked.sameAs(shown));
                touch(words);
            }
            ServerFixture.waitFor(() -> dialogs.findFragmentByTag("AddToDevicesPlaylistDialog") == null);
        }
        ServerFixture.waitFor(() -> liked(carList).equals(List.of("1002")) && !AppPrefs.isAddToDevicePlaylist());
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The mini play bar's like, previous, play, next and queue buttons, and its pause once a song of "Drive Time"
     * plays, each drawn in the window with its own picture (tinted one colour, they differ in shape).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniBarControlsAreDrawnApart() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // what the privacy dialog's agreement runs (SplashPureActivity): the player's state reaches the mini bar
        KGCommonApplication.initPlayerData();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();
        ServerFixture.waitForDrawnInWindow(home.get().findViewById(R.id.player_play_lv));
        List<Bitmap> drawn = new ArrayList<>();
        for (int id : new int[]{R.id.player_like_lv, R.id.player_pre_lv, R.id.player_play_lv, R.id.player_next_lv,
                R.id.player_play_list}) {
            drawn.add(drawn(home.get().findViewById(id)));
        }
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.shownText(decor, "Drive Time") != null);
        ServerFixture.tap(decor, "Drive Time");
        // the list opens at the song playing now (an earlier test of this JVM may have left one): the user scrolls up
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && FragmentLauncher.getCurrentFragment().getView() != null);
        ServerFixture.waitFor(() -> {
            ServerFixture.scrollListsToTop(FragmentLauncher.getCurrentFragment().getView());
            return ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Highway Rain") != null;
        });
        ServerFixture.tap(FragmentLauncher.getCurrentFragment().getView(), "Highway Rain");
        ServerFixture.waitFor(() -> "暂停".contentEquals(home.get().findViewById(R.id.player_play_lv).getContentDescription()));
        drawn.add(drawn(home.get().findViewById(R.id.player_play_lv)));
        for (int i = 0; i < drawn.size(); i++) {
            for (int j = i + 1; j < drawn.size(); j++) {
                assertFalse("controls " + i + " and " + j + " look alike", drawn.get(i).sameAs(drawn.get(j)));
            }
        }
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The player page's queue button: the queue shows its title and the songs' names whole, in its window; the playing
     * song's name reads on its row's mark.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerQueueShowsItsTitleAndSongs() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        ServerFixture.waitForDrawnInWindow(root.findViewById(R.id.player_list_lv));
        ServerFixture.tap(root.findViewById(R.id.player_list_lv));
        View queue = pageDialog("PlayQueuePopDialog");
        ServerFixture.waitFor(() -> ServerFixture.shownText(queue, "Highway Rain") != null);
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(queue, "播放列表(4)"));
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(queue, "Highway Rain"));
        assertReadsOnItsGround(queue, (TextView) ServerFixture.shownText(queue, "Open Road"));
        UltimateSongPlayer.getInstance().pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /**
     * The mini bar's queue button while a song of "Drive Time" plays: the queue panel's rows read on the panel's own
     * ground, not on the home behind it (drawn over white, a song name and the pixel at its corner differ by 4.5:1);
     * the playing song's name is in a colour, told apart from the others' white. The singer lines (their view's alpha
     * counted) read there too, a row's singer in another colour than its title.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniBarQueueRowsReadOnTheirGround() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        ServerFixture.openPlayerPage(home.get(), "Highway Rain", "The Night Drivers");
        ServerFixture.tap(FragmentLauncher.getCurrentFragment().getView().findViewById(R.id.player_back));
        ServerFixture.waitForDrawnInWindow(home.get().findViewById(R.id.player_play_list));
        ServerFixture.tap(home.get().findViewById(R.id.player_play_list));
        FragmentManager dialogs = home.get().getSupportFragmentManager();
        ServerFixture.waitFor(() -> dialogs.findFragmentByTag("PlayListDialog") != null
                && dialogs.findFragmentByTag("PlayListDialog").getView() != null);
        View panel = dialogs.findFragmentByTag("PlayListDialog").getView();
        ServerFixture.waitFor(() -> ServerFixture.shownText(panel, "Open Road") != null);
        TextView name = (TextView) ServerFixture.shownText(panel, "Open Road");
        ServerFixture.waitForDrawnInWindow(name);
        assertReadsOnItsGround(panel, name);
        TextView playing = (TextView) ServerFixture.shownText(panel, "Highway Rain");
        assertReadsOnItsGround(panel, playing);
        float[] hsv = new float[3];
        Color.colorToHSV(playing.getCurrentTextColor(), hsv);
        assertTrue(Integer.toHexString(playing.getCurrentTextColor()) + " is a grey as the others' white", hsv[1] >= 0.5f);
        // the singer lines read too, the others' apart from their white titles
        TextView singer = ((View) name.getParent()).findViewById(R.id.sub_title);
        assertReadsOnItsGround(panel, singer);
        assertReadsOnItsGround(panel, ((View) playing.getParent()).findViewById(R.id.sub_title));
        assertNotEquals(name.getCurrentTextColor(), singer.getCurrentTextColor());
        UltimateSongPlayer.getInstance().pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /**
     * 更多 → 下载 on the player page: the quality dialog lies on its own ground, not on the page (drawn over white, its
     * title and an unchosen row's name read), and the chosen quality's row stays marked apart from the others.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadQualitiesReadOnTheirGround() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentLauncher.clearCurrFragmentName();
        // the fixture's stop closes the home
        View root = ServerFixture.openPlayerPage(ServerFixture.startHomeSignedIn("u1").get(), "Open Road",
                "The Night Drivers");
        ServerFixture.tap(menu(root), "下载");
        View dialog = pageDialog("AutoRichanAudioQuality");
        ServerFixture.waitFor(() -> ServerFixture.shownText(dialog, "标准音质") != null);
        ServerFixture.waitForDrawnInWindow(dialog.findViewById(R.id.tv_title));
        assertReadsOnItsGround(dialog, dialog.findViewById(R.id.tv_title));
        // the song plays at the default quality (高品)
        TextView other = (TextView) ServerFixture.shownText(dialog, "标准音质");
        TextView chosen = (TextView) ServerFixture.shownText(dialog, "高品音质");
        assertReadsOnItsGround(dialog, other);
        assertTrue(((View) chosen.getParent()).isSelected() && !((View) other.getParent()).isSelected());
        assertFalse(behind(dialog, chosen) == behind(dialog, other));
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The effect button (歌词模式) of an arm unit whose effect engine lists effects, tapped by a finger through the
     * window: it opens the effect picker, drawn in the window; once the user is signed out, the sign-in page.
     */
    @Test
    @Config(instrumentedPackages = EFFECT_ENGINE_LOAD)
    public void aFingerOnTheEffectButtonOpensThePickerOrTheSignIn() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View button = playerPageWithEffects().findViewById(R.id.tv_lyric_mode);
        touch(button);
        assertTrue("a finger on the effect button opened no picker", picker() != null);
        pickerItem("流光");
        touch(pickerItem("默认"));
        // the user's sign-in ends (the sign-in service's part)
        UserManager.getInstance().logout();
        touch(button);
        FragmentManager pages = MainFragment.getInstance().getParentFragmentManager();
        assertTrue("a signed-out finger on the effect button opened no sign-in page",
                pages.findFragmentByTag("AutoLoginDialogTAG") != null);
        ServerFixture.waitFor(() -> pages.findFragmentByTag("AutoLoginDialogTAG").getView() != null);
        ServerFixture.waitForDrawnInWindow(pages.findFragmentByTag("AutoLoginDialogTAG").getView());
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The player page of a song without art (its cover the light placeholder) and no effect chosen: the song's name, the
     * singer and the lyric's current line, as drawn, read on the shaded cover drawn behind them; the lyric's rows are
     * drawn apart; the quality button's words read on its ground at the VIP quality the song plays at and at 标准 chosen
     * in its dialog, two grounds apart.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wordsReadOnALightCover() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        PlayerLyricView lyric = root.findViewById(R.id.player_lyric);
        // the cover and the lyric loaded, the page's fade-in over
        ServerFixture.waitFor(() -> root.getBackground() instanceof BitmapDrawable && lyric.getLyricData() != null
                && root.getAnimation() == null);
        ServerFixture.waitForDrawnInWindow(lyric);
        for (int id : new int[]{R.id.player_song_name, R.id.player_singer_name, R.id.player_lyric}) {
            ServerFixture.assertInkReadsAsDrawn(root.findViewById(id));
        }
        ServerFixture.assertLyricLinesApart("Open road ahead");
        // the quality button at the VIP quality the song plays at, then at 标准 chosen in its dialog: its words read on
        // each of its grounds, which differ
        TextView quality = root.findViewById(R.id.tv_player_audio_quality);
        ServerFixture.waitFor(() -> "高品音质".contentEquals(quality.getText()));
        ServerFixture.assertInkReadsAsDrawn(quality);
        int vip = drawn(quality).getPixel(0, 0);
        ServerFixture.tap(quality);
        ServerFixture.tap(pageDialog(AudioQualityDialog.TAG), "标准音质");
        ServerFixture.waitFor(() -> "标准音质".contentEquals(quality.getText()));
        ServerFixture.assertInkReadsAsDrawn(quality);
        assertNotEquals(vip, drawn(quality).getPixel(0, 0));
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The effect picker of an engine whose list holds kinds the picker leaves out (a classic one first, a 炫胶 one
     * between): 流光 picked by a finger is the effect applied (its name on the button, the page's shade cleared for a
     * local effect), and the page opened again from the mini bar shows 流光 again.
     */
    @Test
    @Config(instrumentedPackages = EFFECT_ENGINE_LOAD)
    public void aPickedEffectIsAppliedAndComesBack() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View root = playerPageWithEffects();
        View decor = root.getRootView();
        touch(root.findViewById(R.id.tv_lyric_mode));
        touch(pickerItem("流光"));
        ServerFixture.waitFor(() -> picker() == null);
        effectShows(root, "流光");
        ServerFixture.tap(root.findViewById(R.id.player_back));
        ServerFixture.waitFor(() -> !(FragmentLauncher.getCurrentFragment() instanceof PlayerFragment));
        ServerFixture.tap(decor, "Open Road - The Night Drivers");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PlayerFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View again = FragmentLauncher.getCurrentFragment().getView();
        assertNotSame(root, again);
        ServerFixture.waitFor(() -> !"歌词模式".contentEquals(((TextView) again.findViewById(R.id.tv_lyric_mode)).getText()));
        effectShows(again, "流光");
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /** The page's effect button names the effect, drawn in the window, and the shade over the cover is a local one's. */
    private static void effectShows(View root, String effect) {
        TextView button = root.findViewById(R.id.tv_lyric_mode);
        assertEquals(effect, button.getText().toString());
        ServerFixture.assertDrawnInWindow(button);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) root.findViewById(R.id.shadow_view).getBackground()).getColor());
    }

    /**
     * The player page of "Open Road" as a signed-in user reaches it on a unit whose effect engine lists effects
     * (offerEffects), its effect button drawn in the window: the page's view.
     */
    private static View playerPageWithEffects() throws Exception {
        FragmentLauncher.clearCurrFragmentName();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        HomeTaps.throughGuide(home.get().getWindow().getDecorView());
        offerEffects();
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        ServerFixture.waitForDrawnInWindow(root.findViewById(R.id.tv_lyric_mode));
        return root;
    }

    /**
     * The host's part for the player's effects: an arm unit, the car's network coming back (the program sets its
     * effect engine up), and the engine's list handed through the program's callback: a classic effect (a kind the
     * picker leaves out), 星河, a 炫胶 one (left out too), 流光 (local) and AI画报 (VIP).
     */
    private static void offerEffects() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Field callBack = SongPlayEffectManagerImpl.class.getDeclaredField("callBack");
        callBack.setAccessible(true);
        ServerFixture.waitFor(() -> callBack.get(PlayEffectManagerHolder.getInstance()) != null);
        List<PlayEffectData> effects = new ArrayList<>();
        for (Object[] e : new Object[][]{{"经典", 1, PlayEffectType.CLASSIC, false}, {"星河", 1, null, false},
                {"炫胶", 1, PlayEffectType.XUAN_JIAO, false}, {"流光", 1, PlayEffectType.LIGHT, false},
                {"AI画报", 3, null, true}}) {
            PlayEffectData effect = new PlayEffectData();
            effect.effectId = "fx" + effects.size();
            effect.effectName = (String) e[0];
            effect.type = (int) e[1];
            effect.localEffectType = e[2] == null ? 0 : ((PlayEffectType) e[2]).value;
            effect.isVip = (boolean) e[3];
            effect.isPlayable = !effect.isVip;
            effects.add(effect);
        }
        ((ISongPlayEffectManager.SongPlayEffectCallBack) callBack.get(PlayEffectManagerHolder.getInstance()))
                .onSongPlayEffectDataChange(effects);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The effect picker's list while it shows, or null. */
    private static View picker() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown instanceof PlayerEffectPopupWindow && shown.isShowing() ? shown.getContentView() : null;
    }

    /** The picker's item with this name once it is drawn in the picker's window. */
    private static View pickerItem(String name) throws Exception {
        ServerFixture.waitFor(() -> picker() != null && ServerFixture.shownText(picker(), name) != null);
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(picker(), name));
        return ServerFixture.shownText(picker(), name);
    }

    /** A finger's tap on the middle of the view through its window (a view lying over it there takes the tap). */
    private static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50L * action, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // the click waits for the frame that the pressed button asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The player page's 更多 menu, drawn in the window once its button is. */
    private static View menu(View root) throws Exception {
        ServerFixture.waitForDrawnInWindow(root.findViewById(R.id.iv_more));
        ServerFixture.tap(root.findViewById(R.id.iv_more));
        return pageDialog("PlayerMenuDialog");
    }

    /** The view of the page's dialog with this tag, once it has one. */
    private static View pageDialog(String tag) throws Exception {
        FragmentManager dialogs = FragmentLauncher.getCurrentFragment().getChildFragmentManager();
        ServerFixture.waitFor(() -> dialogs.findFragmentByTag(tag) != null
                && dialogs.findFragmentByTag(tag).getView() != null);
        return dialogs.findFragmentByTag(tag).getView();
    }

    /** Drawn over white, the text's colour (with its view's alpha) over the pixel at its corner and that pixel differ by 4.5:1. */
    private static void assertReadsOnItsGround(View panel, TextView name) {
        int behind = behind(panel, name);
        int color = name.getCurrentTextColor();
        int seen = ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * name.getAlpha()));
        ServerFixture.assertReads(name.getText(), ColorUtils.compositeColors(seen, behind), behind);
    }

    /** The pixel at the text's corner, the panel drawn over white. */
    private static int behind(View panel, TextView name) {
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        panel.draw(new Canvas(drawn));
        int[] at = new int[2], from = new int[2];
        name.getLocationInWindow(at);
        panel.getLocationInWindow(from);
        return drawn.getPixel(at[0] - from[0], at[1] - from[1]);
    }

    /** What the view draws. */
    private static Bitmap drawn(View view) {
        ServerFixture.assertDrawnInWindow(view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The songs of the user's 我喜欢 list on the server (the list whose id the app saved). */
    private static List<String> liked() {
        return liked(AppPrefs.getMyLikePlaylistId());
    }

    /** The songs of the user's list of this id on the server. */
    private static List<String> liked(String list) {
        List<String> ids = new ArrayList<>();
        for (Song song : UltimateSongApi.getSongListInFavPlaylistList(list, 1, 50, "self")
                .blockingFirst().getData().list) {
            ids.add(song.songId);
        }
        return ids;
    }

    /** The bar's time labels, drawn: the song's 12 s and a position from the given one on, before the end. */
    private static void timeLabelsShow(SeekBar bar, String from) throws Exception {
        TextView current = ((View) bar.getParent()).findViewById(R.id.tv_current_time);
        TextView total = ((View) bar.getParent()).findViewById(R.id.tv_total_time);
        ServerFixture.waitFor(() -> "00:12".contentEquals(total.getText())
                && current.getText().toString().compareTo(from) >= 0 && current.getText().toString().compareTo("00:12") <= 0);
        ServerFixture.assertDrawnInWindow(current);
        ServerFixture.assertDrawnInWindow(total);
    }

    /** Before the song's length is known the bar's max is 0: a finger on the bar shows the time popup. */
    @Test
    public void aFingerOnTheSeekBarBeforeTheLengthIsKnownShowsThePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGPlayerSeekbarV60 seeker = new KGPlayerSeekbarV60(activity);
        activity.setContentView(seeker);
        seeker.setMax(0);
        seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar bar = seeker.findViewById(R.id.seek_bar);
        ServerFixture.waitFor(() -> bar.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, bar.getHeight() / 2f, 0));
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing() && shown.getContentView().findViewById(R.id.tv_dialog_progress) != null);
    }

    /** The queue panel is open when its screen is made again (a rotation): the screen comes back, without the panel. */
    @Test
    public void theQueuePanelClosesWhenItsScreenIsMadeAgain() throws Exception {
        // a fresh process's song player, its queue empty
        ServerFixture fixture = new ServerFixture();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new PlayListDialog(null).show(screen.get().getSupportFragmentManager(), "PlayListDialog");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("PlayListDialog"));
        fixture.stop();
    }

    /** A finger put down on the bar at this fraction of its track and lifted there. */
    private static void drag(SeekBar bar, float fraction) throws Exception {
        ServerFixture.waitFor(() -> bar.getWidth() > 0);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
