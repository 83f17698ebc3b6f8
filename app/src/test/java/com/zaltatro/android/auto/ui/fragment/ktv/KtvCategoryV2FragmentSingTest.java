package com.zaltatro.android.auto.ui.fragment.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvHasSelectedSongDialog;
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvResultDialog;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;
import com.zaltatro.android.auto.ui.fragment.ktv.singer.KtvSingerFragment;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.AccAppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * From the home's KTV tab: a rank song is queued with 点歌; the banner's 歌手点歌 (drawn in the window) opens the singers in
 * KTV mode, where each singer opens the singer's accompaniments, and one of those is sung; the singing page plays its
 * accompaniment with moving time labels and its playing animation, 已点 lists both songs (the queued one's 演唱, 置顶 and 删除
 * drawn in the window), and sung to its end it shows the result dialog and the queued song comes, its name the page's
 * title (the page's name, progress, play, next and 已点, and the dialog's score and 下一首 drawn in the window). A VIP
 * accompaniment, unpaid, is not sung: the page offers the VIP, whose close button (drawn in the window) closes it. The
 * banner's entries show their words; its 已点 opens the queue panel with the names whole; a song queued on the tab shows
 * on the banner's queue card with the count at once, the card's words (还没有点歌, the count, the song) read on it as drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KtvCategoryV2FragmentSingTest {

    @Test
    public void aSongSungToItsEndShowsTheScoreAndTheQueuedSongComes() throws Exception {
        freshKtvQueue();
        ServerFixture fixture = new ServerFixture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View decor = home.get().getWindow().getDecorView();

        ServerFixture.tapKtvTab(decor);
        // 点歌 on the first rank song queues it
        ServerFixture.waitFor(() -> HomeTaps.startingWith(decor, "1  Open Road") != null);
        ServerFixture.assertDrawnOnceSettled(HomeTaps.startingWith(decor, "1  Open Road"));
        ServerFixture.waitFor(() -> addButton(decor) != null);
        tap(addButton(decor));
        // 歌手点歌: each singer opens the singer's accompaniments; the second singer's song is sung
        ServerFixture.waitFor(() -> decor.findViewById(R.id.ll_ktv_home_img2) != null);
        ServerFixture.waitForDrawnInWindow(decor.findViewById(R.id.ll_ktv_home_img2));
        tap(decor.findViewById(R.id.ll_ktv_home_img2));
        for (String[] singer : new String[][]{{"Lina Moor", "City Lights"}, {"The Night Drivers", "Highway Rain"}}) {
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SingerCategoryFragment
                    && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), singer[0]) != null);
            View name = ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), singer[0]);
            ServerFixture.waitForDrawnInWindow(name);
            tap(name);
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof KtvSingerFragment
                    && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), singer[1]) != null);
            ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), singer[1]));
            if ("Lina Moor".equals(singer[0])) {
                HomeTaps.back(home.get());
            }
        }
        tap(ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Highway Rain"));

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment
                && UltimateKtvPlayer.getInstance().isPlaying());
        assertEquals("1002", UltimateKtvPlayer.getInstance().getPlayingAcc().accId);
        View page = FragmentLauncher.getCurrentFragment().getView();
        // the page's playing animation shows; 已点 lists the song sung now (with its animation) and the queued one
        ServerFixture.waitFor(() -> ((LottieAnimationView) page.findViewById(R.id.playing_anim_view)).getComposition() != null);
        Fragment singing = FragmentLauncher.getCurrentFragment();
        for (int shown : new int[]{R.id.tv_song_name, R.id.seek_bar, R.id.iv_play_pause, R.id.btn_next, R.id.btn_queue}) {
            ServerFixture.assertDrawnInWindow(page.findViewById(shown));
        }
        tap(page.findViewById(R.id.btn_queue));
        ServerFixture.waitFor(() -> singing.getChildFragmentManager().findFragmentByTag("KtvQueuePopDialog") != null
                && HomeTaps.startingWith(singing.getChildFragmentManager().findFragmentByTag("KtvQueuePopDialog").getView(), "Open Road") != null);
        View queue = singing.getChildFragmentManager().findFragmentByTag("KtvQueuePopDialog").getView();
        LottieAnimationView playingRow = queue.findViewById(R.id.lottie_playing);
        ServerFixture.waitFor(() -> playingRow.isShown() && playingRow.getComposition() != null);
        // the queued song's actions are drawn in the window
        for (String action : new String[]{"演唱", "置顶", "删除"}) {
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(queue, action));
        }
        tap(playingRow);
        ServerFixture.waitFor(() -> singing.getChildFragmentManager().findFragmentByTag("KtvQueuePopDialog") == null);
        // the time labels follow the song
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("/00:10", ((TextView) page.findViewById(R.id.tv_total_time)).getText().toString());
        assertNotEquals("00:00", ((TextView) page.findViewById(R.id.tv_current_time)).getText().toString());

        // sung to its end: the result dialog shows the score (0 from the scoring engine); its 下一首 brings the queued song
        ServerFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownDialog(home.get().getSupportFragmentManager(), KtvResultDialog.class) != null;
        });
        View dialog = shownDialog(home.get().getSupportFragmentManager(), KtvResultDialog.class).getView();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.ktv_total_score)).getText().toString());
        ServerFixture.assertDrawnInWindow(dialog.findViewById(R.id.ktv_total_score));
        ServerFixture.assertDrawnInWindow(dialog.findViewById(R.id.tv_next_sing));
        tap(dialog.findViewById(R.id.tv_next_sing));
        ServerFixture.waitFor(() -> UltimateKtvPlayer.getInstance().getPlayingAcc() != null
                && "1001".equals(UltimateKtvPlayer.getInstance().getPlayingAcc().accId)
                && UltimateKtvPlayer.getInstance().isPlaying());
        // the page's title names the song sung now
        TextView title = page.findViewById(R.id.tv_song_name);
        ServerFixture.waitFor(() -> title.getText().toString().contains("Open Road"));
        ServerFixture.assertDrawnInWindow(title);
        UltimateKtvPlayer.getInstance().pause();
        // the singing page goes (its handler with it) before the server, whose closing fails its open downloads
        home.pause().stop().destroy();
        // the closed singing page hands the music back to the song player: it stays paused for this JVM's later tests
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    @Test
    public void anUnpaidVipAccompanimentOffersTheVip() throws Exception {
        ServerFixture fixture = new ServerFixture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        // the VIP offer asks a signed-out user to sign in first (the program's rule): the test signs in by its own call
        ServerFixture.signIn("ktv" + System.nanoTime());
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View decor = home.get().getWindow().getDecorView();

        ServerFixture.tapKtvTab(decor);
        // 歌手点歌 → The Night Drivers → the VIP accompaniment Midnight Exit
        ServerFixture.waitFor(() -> decor.findViewById(R.id.ll_ktv_home_img2) != null);
        tap(decor.findViewById(R.id.ll_ktv_home_img2));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SingerCategoryFragment
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "The Night Drivers") != null);
        tap(ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "The Night Drivers"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof KtvSingerFragment
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Midnight Exit") != null);
        View song = ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Midnight Exit");
        ServerFixture.waitForDrawnInWindow(song);
        tap(song);
        // the singing page offers the VIP (no free play of the VIP accompaniment is left); nothing is sung
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment
                && FragmentLauncher.getCurrentFragment().getChildFragmentManager().findFragmentByTag("VipTipDialog") != null);
        Fragment offer = FragmentLauncher.getCurrentFragment().getChildFragmentManager().findFragmentByTag("VipTipDialog");
        ServerFixture.waitFor(() -> offer.getView() != null && offer.getView().isShown());
        ServerFixture.assertDrawnInWindow(offer.getView());
        assertFalse(UltimateKtvPlayer.getInstance().isPlaying());
        assertFalse(UltimateTv.getInstance().isKSingOrSongVip());
        // closed by its close button, the offer closes the singing page with it
        ServerFixture.assertDrawnInWindow(offer.getView().findViewById(R.id.iv_close));
        tap(offer.getView().findViewById(R.id.iv_close));
        ServerFixture.waitFor(() -> !(FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment));
        home.pause().stop().destroy();
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    @Test
    public void theBannerEntriesShowTheirWords() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View decor = home.get().getWindow().getDecorView();

        ServerFixture.tapKtvTab(decor);
        // each entry's word is drawn on it
        ServerFixture.waitFor(() -> decor.findViewById(R.id.ll_ktv_home_img2) != null);
        for (Object[] entry : new Object[][]{{R.id.ll_ktv_home_img1, "拼音点歌"}, {R.id.ll_ktv_home_img2, "歌手点歌"}}) {
            View word = ServerFixture.shownText(decor.findViewById((Integer) entry[0]), (String) entry[1]);
            assertNotNull(entry[1] + " is not on its entry", word);
            ServerFixture.waitForDrawnInWindow(word);
        }
        home.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void theBannersQueueShowsTheQueuedSongsWhole() throws Exception {
        freshKtvQueue();
        ServerFixture fixture = new ServerFixture();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View decor = home.get().getWindow().getDecorView();

        ServerFixture.tapKtvTab(decor);
        ServerFixture.waitFor(() -> addButton(decor) != null);
        tap(addButton(decor));
        // the banner's 已点 opens the queue: the song's name drawn whole in the dialog's window
        ServerFixture.waitFor(() -> decor.findViewById(R.id.banner_selected_songs) != null);
        ServerFixture.waitForDrawnInWindow(decor.findViewById(R.id.banner_selected_songs));
        tap(decor.findViewById(R.id.banner_selected_songs));
        ServerFixture.waitFor(() -> shownDialog(home.get().getSupportFragmentManager(), KtvHasSelectedSongDialog.class) != null
                && ServerFixture.shownText(shownDialog(home.get().getSupportFragmentManager(), KtvHasSelectedSongDialog.class).getView(), "Open Road") != null);
        View queue = shownDialog(home.get().getSupportFragmentManager(), KtvHasSelectedSongDialog.class).getView();
        TextView name = (TextView) ServerFixture.shownText(queue, "Open Road");
        ServerFixture.waitForDrawnInWindow(name);
        // the queue panel at the page's end: half the window wide, the window's height
        assertEquals(decor.getWidth() / 2, queue.getRootView().getWidth());
        assertEquals(decor.getHeight(), queue.getRootView().getHeight());
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        home.pause().stop().destroy();
        fixture.stop();
        freshKtvQueue();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSongQueuedOnTheTabShowsOnItsQueueCard() throws Exception {
        freshKtvQueue();
        ServerFixture fixture = new ServerFixture();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ServerFixture.initSongPlayer();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View decor = home.get().getWindow().getDecorView();

        ServerFixture.tapKtvTab(decor);
        // the empty queue's card: 还没有点歌 and the count read on the card as drawn
        ServerFixture.waitFor(() -> decor.findViewById(R.id.selected_count_text) != null
                && "0".contentEquals(((TextView) decor.findViewById(R.id.selected_count_text)).getText()));
        for (int words : new int[]{R.id.empty_songs_text, R.id.selected_count_text}) {
            ServerFixture.waitForDrawnInWindow(decor.findViewById(words));
            ServerFixture.assertReadsAsDrawn(decor.findViewById(words));
        }
        // the rank shows its first song only in this window
        ServerFixture.waitFor(() -> addButton(decor) != null);
        tap(addButton(decor));
        // the queue's card shows the song and the count, the tab not left
        TextView count = decor.findViewById(R.id.selected_count_text);
        TextView first = decor.findViewById(R.id.first_song_text);
        // the count and the preview are two loads that come back in either order
        ServerFixture.waitFor(() -> "1".contentEquals(count.getText()) && first.getText().length() > 0);
        ServerFixture.assertDrawnInWindow(count);
        assertEquals("1  Open Road", first.getText().toString());
        ServerFixture.assertDrawnInWindow(first);
        ServerFixture.assertReadsAsDrawn(first);
        ServerFixture.assertReadsAsDrawn(count);
        home.pause().stop().destroy();
        fixture.stop();
        freshKtvQueue();
    }

    /** The shown dialog of the type, or null. */
    private static <T extends Fragment> T shownDialog(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? shownDialog(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The 点歌 of the first rank song's row, once the row shows it. */
    private static View addButton(View decor) {
        View song = HomeTaps.startingWith(decor, "1  Open Road");
        return song == null ? null : ServerFixture.shownText((View) song.getParent(), "点歌");
    }

    /** The KTV queue's store opened anew, empty, as a fresh install's (an earlier test of this JVM may have queued songs). */
    private static void freshKtvQueue() throws Exception {
        Field store = AccAppDatabase.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** A tap on the view, or on the clickable view holding it, once the pages' click guard lets it pass. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }
}
