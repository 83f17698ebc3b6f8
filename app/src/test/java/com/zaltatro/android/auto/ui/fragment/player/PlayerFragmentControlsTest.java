package com.zaltatro.android.auto.ui.fragment.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The car player page as a signed-in user reaches it (home → Playlists → "Drive Time" → a song → the mini bar), on two
 * songs (its title, lyric, seek bar and buttons drawn in the window): its buttons drive the song player and the title
 * and lyric follow, 更多's 歌词 (drawn in the window) opens the lyric dialog, the heart likes a song on the server's 我喜欢
 * list and a second tap unlikes it, and a drag on the seek bar moves the position, which the time labels show; back on
 * the song list, the mini play bar shows again and its next plays the next song; 更多's 下载 opens the quality dialog on
 * its own ground; over a light cover, with no effect chosen, the name, singer and lyric read on the shaded cover, and
 * the quality button's words read on its grounds at a VIP quality and at 标准.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerFragmentControlsTest {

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
        // the first-use guide (it dims the window), gone through by its two steps
        for (int step = 0; step < 2; step++) {
            ServerFixture.waitFor(() -> HomeTaps.startingWith(decor, "下一步") != null);
            HomeTaps.tap(HomeTaps.startingWith(decor, "下一步"));
        }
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
        List<String> ids = new ArrayList<>();
        for (Song song : UltimateSongApi.getSongListInFavPlaylistList(AppPrefs.getMyLikePlaylistId(), 1, 50, "self")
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

    /** A finger put down on the bar at this fraction of its track and lifted there. */
    private static void drag(SeekBar bar, float fraction) throws Exception {
        ServerFixture.waitFor(() -> bar.getWidth() > 0);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }
}
