package com.zaltatro.android.auto.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.FeedbackFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.UserVipViewModel;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavListFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.local.LocalMusicFragment2;
import com.zaltatro.android.auto.ui.fragment.playlist.playlist.PlaylistAdapter;
import com.zaltatro.android.auto.ui.fragment.local.LocalSongAdapter;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.auto.ui.fragment.recent.RecentSongsAdapter;
import com.zaltatro.android.auto.ui.fragment.search.SearchResultPageAdapter;
import com.zaltatro.android.auto.ui.fragment.setting.AboutFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoPlaySettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.mine.VoiceBookMineFragment;
import com.zaltatro.android.auto.ui.fragment.voicebook.voicebooklist.AudiobookAdapter;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.Song;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The rows of the 我的 tab, reached from the home activity by taps as a signed-in user (the list rows, their buttons and
 * the pages' collect buttons it taps drawn in the window): songs liked and played on a
 * playlist page show under 我喜欢 (one unliked there is gone when it opens again) and 最近播放 (a row there plays), playlists
 * collected there under 我的歌单 (a row opens its list, with its own songs, two of which play), nothing bought under 已购
 * (its lists drawn under the title bar), audiobooks subscribed
 * and played on their chapter pages on the shelf (我的书架: the chapter's row with the share played, kept as a song plays after it, the playing one
 * with its animation, the subscribed program with its chapter played last) and under
 * 最近播放's 听书 tab (the book button on 我的 plays the subscribed one, and the auto-play guide then shown reads on its
 * ground and opens the auto-play setting from its text), and two
 * song files on the device are scanned, listed and played from 本地音乐; the account card's 开通 shows the VIP dialog, whose
 * order stays unpaid, and a VIP song plays its trial only; 意见反馈's log upload reaches the server; 设置, 意见反馈 and 关于
 * lie in the window and open their pages; the cards' counts and a long name lie whole in their cards, the account card's
 * words (马上开通 too) reading on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MineRowsRouteTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> controller;
    private MediaActivity home;
    private final IUltimateSongPlayer player = UltimateSongPlayer.getInstance();

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.signIn("mine" + System.nanoTime());
        // the player as a new process has it (an earlier test of this JVM may have left a queue and a song)
        player.release();
        ServerFixture.initSongPlayer();
        player.pause();
        ServerFixture.bindPlaybackService();
        controller = ServerFixture.startHome();
        home = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // the player as a new process has it (no queue, no audiobook mode) for this JVM's later tests
        player.release();
        player.init();
        // the home closes (an activity left alive would take this JVM's later tests' broadcasts and frames)
        controller.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void likedPlayedAndCollectedShowUnderTheirRows() throws Exception {
        openPlaylist("Drive Time");
        tapRow("Open Road", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));
        tapRow("Highway Rain", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
        player.pause();
        tapRow("Open Road", R.id.iv_song_like);
        tapRow("Highway Rain", R.id.iv_song_like);
        tapDrawn(HomeTaps.page().findViewById(R.id.play_like));
        HomeTaps.back(home);
        openPlaylist("Night Drive");
        tapDrawn(HomeTaps.page().findViewById(R.id.play_like));
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_fav, FavFragment.class);
        ServerFixture.waitFor(() -> ids(songs(FavSongListAdapter.class)).size() == 2);
        assertEquals(Set.of("1001", "1002"), Set.copyOf(ids(songs(FavSongListAdapter.class))));
        // unliked on the page, a song is gone when the page opens again
        tapRow("Highway Rain", R.id.iv_song_like);
        HomeTaps.back(home);
        HomeTaps.openMineEntry(home, R.id.layout_fav, FavFragment.class);
        ServerFixture.waitFor(() -> ids(songs(FavSongListAdapter.class)).equals(List.of("1001")));
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_recent, RecentFragment.class);
        ServerFixture.waitFor(() -> ids(songs(RecentSongsAdapter.class)).size() == 2);
        assertEquals(List.of("1002", "1001"), ids(songs(RecentSongsAdapter.class)));
        // the list and its rows are drawn under the page's title bar; a row tapped plays its song
        HomeTaps.tap(drawnRow("Open Road"));
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));
        player.pause();
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_song_list, FavListFragment.class);
        ServerFixture.assertDrawnOnceSettled(HomeTaps.shown("收藏"));
        HomeTaps.tap(HomeTaps.shown("收藏"));
        ServerFixture.waitFor(() -> collected().equals(List.of("Drive Time", "Night Drive")));
        HomeTaps.tap(drawnRow("Night Drive"));
        waitForPage(SongListFragment2.class, () -> HomeTaps.shown("Night Drive") != null);
        // the collected list loads as the user's collected list: its own songs (not the liked ones), two of which play
        ServerFixture.waitFor(() -> HomeTaps.shown("共3首") != null && HomeTaps.shown("Blue Hour") != null);
        for (String[] song : new String[][]{{"Midnight Exit", "1003"}, {"Blue Hour", "1005"}}) {
            HomeTaps.tap(drawnRow(song[0]));
            ServerFixture.waitFor(() -> player.isPlaying() && song[1].equals(player.getCurPlaySong().songId));
        }
        player.pause();
        HomeTaps.back(home);
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_bought, BoughtFragment.class);
        ServerFixture.waitFor(() -> HomeTaps.shown("没有数据") != null);
        ViewPager bought = HomeTaps.page().findViewById(R.id.view_pager);
        ServerFixture.assertDrawnOnceSettled(bought);
        ServerFixture.assertDrawnOnceSettled(HomeTaps.shown("专辑"));
        HomeTaps.tap(HomeTaps.shown("专辑"));
        assertEquals(1, bought.getCurrentItem());
    }

    /** A song played once stands in the recent-play store with one play (what the merged recent list counts). */
    @Test
    public void aSongPlayedOnceCountsOnePlayInTheRecentStore() throws Exception {
        openPlaylist("Drive Time");
        tapRow("Open Road", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));
        player.pause();
        String user = UltimateTv.getInstance().getLoginUser().userId;
        Callable<RecentSongLocal> row = () -> Executors.newSingleThreadExecutor().submit(
                () -> RecentSyncDatabase.getInstance().recentSongLocalDao().getByUserIdAndSongId(user, "1001")).get();
        ServerFixture.waitFor(() -> row.call() != null);
        assertEquals(1, row.call().getPlayCount());
    }

    /**
     * 我的歌单 holding more self-built lists than its first page (20): dragged at its end, the list shows every list made,
     * those of the second page too.
     */
    @Test
    public void selfBuiltListsOfTwoPagesAllShow() throws Exception {
        List<String> made = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            made.add("Mix " + i);
            UltimateSongApi.createSelfBuiltPlaylist("Mix " + i).blockingFirst();
        }
        HomeTaps.openMineEntry(home, R.id.layout_song_list, FavListFragment.class);
        ServerFixture.waitFor(() -> playlistNames(0).size() == 19);
        List<RecyclerView> lists = new ArrayList<>();
        lists(HomeTaps.page(), lists);
        View list = lists.get(0);
        while (!(list instanceof AutoPullToRefreshRecyclerView)) {
            list = (View) list.getParent();
        }
        View pull = list;
        ServerFixture.waitFor(() -> {
            lists.get(0).scrollBy(0, 10000);
            dragUp(pull);
            return playlistNames(0).size() > 19;
        });
        assertEquals(Set.copyOf(made), Set.copyOf(playlistNames(0)));
    }

    /** A finger laid on the view's lower part, moved up by 300 px and lifted. */
    private static void dragUp(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE,
                    x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, y - 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names on the given tab (0 自建, 1 收藏) of 我的歌单. */
    private static List<String> playlistNames(int tab) {
        List<RecyclerView> lists = new ArrayList<>();
        lists(HomeTaps.page(), lists);
        List<String> names = new ArrayList<>();
        if (lists.size() > tab) {
            for (Object item : ((PlaylistAdapter) lists.get(tab).getAdapter()).getItems()) {
                names.add(((Playlist) item).playlistName);
            }
        }
        return names;
    }

    @Test
    public void twoSongFilesAreScannedListedAndPlayed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KugouAutoDatabase.getInstance().localMusicDao().deleteAll();
        File first = songFile("dusk_lane.mp3", "Dusk Lane");
        File second = songFile("quiet_port.mp3", "Quiet Port");

        HomeTaps.openMineEntry(home, R.id.layout_local, LocalMusicFragment2.class);
        ServerFixture.waitFor(() -> songs(LocalSongAdapter.class).size() == 2);
        tapRow("Dusk Lane", 0);
        ServerFixture.waitFor(() -> player.isPlaying()
                && first.getAbsolutePath().equals(player.getCurPlaySong().localFilePath));
        tapRow("Quiet Port", 0);
        ServerFixture.waitFor(() -> player.isPlaying()
                && second.getAbsolutePath().equals(player.getCurPlaySong().localFilePath));
        HomeTaps.back(home);
        assertFalse(FragmentLauncher.getCurrentFragment() instanceof LocalMusicFragment2);
    }

    /** 本地音乐's 已下载 tab: its 播放全部 keeps the tab in front and plays none of the scanned songs. */
    @Test
    public void playAllOnTheDownloadedTabKeepsItAndPlaysNoScannedSong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KugouAutoDatabase.getInstance().localMusicDao().deleteAll();
        songFile("dusk_lane.mp3", "Dusk Lane");
        HomeTaps.openMineEntry(home, R.id.layout_local, LocalMusicFragment2.class);
        ServerFixture.waitFor(() -> !songs(LocalSongAdapter.class).isEmpty());
        tapDrawn(HomeTaps.shown("已下载"));
        tapDrawn(HomeTaps.page().findViewById(R.id.play_all));
        assertEquals(LocalMusicFragment2.TAB_DOWNLOADED,
                ((ViewPager2) HomeTaps.page().findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(player.isPlaying());
    }

    @Test
    public void subscribedAndPlayedAudiobooksShowOnTheShelfAndUnderListening() throws Exception {
        openAudiobook("Lighthouse", "The Lighthouse Keeper");
        tapRow("Chapter 1: The Storm", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "la1c1".equals(player.getCurPlaySong().songId)
                && player.getPlayPositionMs() >= 3000);
        player.pause();
        // the player notes the position of a chapter played every 10 s (of the wall clock)
        Thread.sleep(10500);
        tapDrawn(HomeTaps.page().findViewById(R.id.play_like));
        HomeTaps.back(home);
        HomeTaps.back(home);
        openAudiobook("Roads", "Roads of the Empire");
        tapDrawn(HomeTaps.page().findViewById(R.id.play_like));
        HomeTaps.back(home);
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_bookshelf, VoiceBookMineFragment.class);
        // the chapter listened to shows how much of it was played: 3 s and more of its 20 s
        ServerFixture.waitFor(() -> HomeTaps.startingWith(HomeTaps.page(), "已播") != null);
        TextView played = (TextView) HomeTaps.startingWith(HomeTaps.page(), "已播");
        ServerFixture.assertDrawnInWindow(played);
        int percent = Integer.parseInt(played.getText().toString().replaceAll("\\D", ""));
        assertTrue(played.getText() + "", percent >= 15 && percent <= 100);
        // its first tab lists the programs listened to: one opened there and its chapter played, back on the shelf
        // its row shows the playing animation
        View shelf = HomeTaps.page();
        // (the shelf's rows are bound anew as its lists load, and a tap on a row being rebound is lost: the user taps
        // the row again until the program opens)
        ServerFixture.waitFor(() -> {
            if (HomeTaps.page() == shelf) {
                tapRow("Chapter 1: The Storm", 0);
            }
            return HomeTaps.page() != shelf;
        });
        tapRow("Chapter 1: The Storm", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "la1c1".equals(player.getCurPlaySong().songId));
        HomeTaps.back(home);
        ServerFixture.waitFor(() -> HomeTaps.page().findViewById(R.id.lottie_play_state) != null
                && HomeTaps.page().findViewById(R.id.lottie_play_state).isShown()
                && ((LottieAnimationView) HomeTaps.page().findViewById(R.id.lottie_play_state)).getComposition() != null);
        ServerFixture.assertDrawnInWindow(HomeTaps.page().findViewById(R.id.lottie_play_state));
        player.pause();
        tapDrawn(HomeTaps.shown("订阅"));
        ServerFixture.waitFor(() -> HomeTaps.shown("The Lighthouse Keeper") != null && HomeTaps.shown("Roads of the Empire") != null);
        // the subscribed list (the one never played is on it alone) names the chapter played last
        View subscribed = (View) row("Roads of the Empire").getParent();
        ServerFixture.waitFor(() -> ServerFixture.shownText(subscribed, "Chapter 1: The Storm") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(subscribed, "Chapter 1: The Storm"));
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_recent, RecentFragment.class);
        HomeTaps.tap(HomeTaps.shown("听书"));
        ServerFixture.waitFor(() -> listened().contains("The Lighthouse Keeper"));
    }

    @Test
    public void aSongPlayedAfterAChapterLeavesTheChapterPlayedShareOnTheShelf() throws Exception {
        openAudiobook("Lighthouse", "The Lighthouse Keeper");
        tapRow("Chapter 1: The Storm", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "la1c1".equals(player.getCurPlaySong().songId)
                && player.getPlayPositionMs() >= 3000);
        player.pause();
        long paused = player.getPlayPositionMs();
        // the player notes the position of a chapter played every 10 s (of the wall clock)
        Thread.sleep(10500);
        HomeTaps.back(home);
        HomeTaps.back(home);
        openPlaylist("Night Drive");
        tapRow("Blue Hour", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "1005".equals(player.getCurPlaySong().songId)
                && player.getPlayPositionMs() >= 1000);
        player.pause();
        Thread.sleep(10500);
        HomeTaps.back(home);

        HomeTaps.openMineEntry(home, R.id.layout_bookshelf, VoiceBookMineFragment.class);
        // the chapter's row shows the share of its 20 s that the chapter itself played, not the song's position
        ServerFixture.waitFor(() -> HomeTaps.startingWith(HomeTaps.page(), "已播") != null);
        TextView played = (TextView) HomeTaps.startingWith(HomeTaps.page(), "已播");
        ServerFixture.assertDrawnInWindow(played);
        assertEquals("已播" + (int) (paused / 20000f * 100) + "%", played.getText().toString());
    }

    @Test
    public void openingMineLeavesASubscribedBookAloneAndItsButtonPlaysItWithTheAutoPlayGuide() throws Exception {
        // a new user steps through the start's first-use guide, after which the start's own dialogs take their turn
        for (int step = 0; step < 2; step++) {
            ServerFixture.waitFor(() -> HomeTaps.startingWith(home.getWindow().getDecorView(), "下一步") != null);
            HomeTaps.tap(HomeTaps.startingWith(home.getWindow().getDecorView(), "下一步"));
        }
        openAudiobook("Lighthouse", "The Lighthouse Keeper");
        tapDrawn(HomeTaps.page().findViewById(R.id.play_like));
        HomeTaps.back(home);
        HomeTaps.back(home);
        HomeTaps.tap(shownHome("我的"));
        // 我的 opens with the subscribed program loaded (its count shows) and plays nothing, for a while after
        ServerFixture.waitFor(() -> shownHome("订阅 1") != null);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            assertTrue(player.getCurPlaySong() == null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // the book button plays it, and the auto-play guide comes: its text and close icon drawn on its own ground
        tapDrawn(home.findViewById(R.id.iv_book_play));
        ServerFixture.waitFor(() -> player.isPlaying() && "la1c1".equals(player.getCurPlaySong().songId));
        ServerFixture.waitFor(() -> guide() != null && guide().getView() != null);
        CardView card = (CardView) guide().getView();
        TextView open = card.findViewById(R.id.tv_open_auto_play);
        ServerFixture.waitForDrawnInWindow(open);
        ServerFixture.assertDrawnInWindow(card.findViewById(R.id.v_close));
        ServerFixture.assertReads(open.getText(), open.getCurrentTextColor(), card.getCardBackgroundColor().getDefaultColor());
        // a tap on its text opens the setting it names
        HomeTaps.tap(open);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AutoPlaySettingFragment && guide() == null);
    }

    private Fragment guide() {
        return home.getSupportFragmentManager().findFragmentByTag("autoPlayGuideDialog");
    }

    @Test
    public void openingVipShowsTheDialogAndThePurchaseStaysUnpaid() throws Exception {
        HomeTaps.tap(shownHome("我的"));
        ServerFixture.waitFor(() -> home.findViewById(R.id.tv_pay) != null && home.findViewById(R.id.tv_pay).isShown());
        TextView state = home.findViewById(R.id.tv_vip_expire);
        ServerFixture.waitFor(() -> "未开通VIP".contentEquals(state.getText()));
        HomeTaps.tap(home.findViewById(R.id.tv_pay));
        ServerFixture.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("VipTipDialog") != null);
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("VipTipDialog");
        UserVipViewModel purchase = new ViewModelProvider(dialog).get(UserVipViewModel.class);
        // the order's QR code shows, and the order it polls was never paid
        ServerFixture.waitFor(() -> purchase.getJoinOrderLiveData().getValue() != null);
        assertTrue(purchase.getJoinOrderLiveData().getValue().getData().getOrders().isEmpty());
        ServerFixture.waitFor(() -> !dialog.isAdded());
        assertEquals("未开通VIP", state.getText().toString());
        assertFalse(UltimateTv.getInstance().isSuperVip());
    }

    @Test
    public void aVipSongPlaysItsTrialOnly() throws Exception {
        // (a playlist the other tests don't collect: a collected one loads as the collecting user's list)
        openPlaylist("Country Miles");
        tapRow("Harbour Wind", 0);
        // the stand-in's trial of the 12 s song: 3 s to 9 s
        ServerFixture.waitFor(() -> player.isPlaying() && player.getPlayPositionMs() >= 3000);
        assertEquals("1010", player.getCurPlaySong().songId);
        assertTrue(player.getSongInfo().isTryListen());
        long[] last = {0};
        ServerFixture.waitFor(() -> {
            last[0] = player.isPlaying() ? player.getPlayPositionMs() : last[0];
            return !player.isPlaying();
        });
        // it stops at the trial's end (within the engine's 50 ms check), well before the song's end
        assertTrue(last[0] > 8500 && last[0] < 9100);
    }

    /** 我的: its entries 设置, 意见反馈 and 关于 are drawn in the window, and a tap on each opens its page. */
    @Test
    public void theOtherEntriesLieInTheWindowAndOpenTheirPages() throws Exception {
        Object[][] entries = {{R.id.layout_settings, AutoSettingFragment.class},
                {R.id.layout_feedback, FeedbackFragment.class}, {R.id.layout_about, AboutFragment.class}};
        for (Object[] entry : entries) {
            tapHome("我的");
            ServerFixture.waitFor(() -> home.findViewById((int) entry[0]) != null);
            tapDrawn(home.findViewById((int) entry[0]));
            waitForPage((Class<?>) entry[1], () -> true);
            HomeTaps.back(home);
        }
    }

    /**
     * 我的 of a user with 12, then 120, lists of their own, 4 collected and a 41-letter name: each count line lies whole
     * in its card, and the name ends, cut short with "…", before 开通; the name, the VIP state, 开通 and 马上开通 read on
     * the account card as drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountsAndALongNameLieWholeInTheirCards() throws Exception {
        // the name of the signed-in user's account
        UltimateTv.getInstance().getLoginUser().nickName = "Maximilian Alexander Featherstonehaugh II";
        for (String list : new String[]{"6001", "6002", "6003", "6004"}) {
            UltimateSongApi.setFavoriteOrUncollectPlaylist(1, list, null).blockingFirst();
        }
        int made = 0;
        for (int own : new int[]{12, 120}) {
            // lists made on another device of the account, then the program's start (the lists' version has risen)
            for (; made < own; made++) {
                UltimateSongApi.createSelfBuiltPlaylist("Mix " + made).blockingFirst();
            }
            controller.pause().stop().destroy();
            controller = ServerFixture.startHome();
            home = controller.get();
            // a tap on the tab before the home has built its tabs anew is lost: the user taps again
            ServerFixture.tapTab(home.getWindow().getDecorView(), "我的", () -> shownHome("自建 " + own) != null
                    && shownHome("收藏 4") != null && shownHome("自建 " + own).getGlobalVisibleRect(new Rect()));
            for (int id : new int[]{R.id.tv_self_playlist_count, R.id.tv_collect_playlist_count, R.id.tv_song_count,
                    R.id.tv_album_count}) {
                TextView count = home.findViewById(id);
                View card = (View) count.getParent();
                ServerFixture.assertDrawnOnceSettled(count);
                assertTrue(count.getText() + " is cut", count.getLayout().getLineWidth(0) <= count.getWidth()
                        - count.getTotalPaddingLeft() - count.getTotalPaddingRight()
                        && count.getLayout().getEllipsisCount(0) == 0
                        && count.getRight() <= card.getWidth() - card.getPaddingRight()
                        && count.getBottom() <= card.getHeight() - card.getPaddingBottom());
            }
            TextView name = home.findViewById(R.id.tv_nick_name);
            ServerFixture.assertDrawnInWindow(name);
            int[] at = new int[2];
            int[] pay = new int[2];
            name.getLocationInWindow(at);
            home.findViewById(R.id.tv_pay).getLocationInWindow(pay);
            assertTrue("the name runs under 开通", at[0] + name.getWidth() <= pay[0]);
            assertTrue("the name is not cut short", name.getLayout().getEllipsisCount(0) > 0);
            // the name, 未开通VIP, 开通 and the VIP card's 马上开通 read on the account card as drawn: on the 超级 tab's ground,
            // then, after a start that kept the server's kinds on sale (S only), on the 豪华 tab's
            ServerFixture.waitFor(() -> "未开通VIP".contentEquals(((TextView) home.findViewById(R.id.tv_vip_expire)).getText()));
            TextView action = home.findViewById(R.id.tv_action_btn);
            ServerFixture.waitFor(() -> "马上开通".contentEquals(action.getText()));
            ServerFixture.waitForDrawnInWindow(action);
            for (int id : new int[]{R.id.tv_nick_name, R.id.tv_vip_expire, R.id.tv_pay, R.id.tv_action_btn}) {
                ServerFixture.assertReadsAsDrawn(home.findViewById(id));
            }
            // behind the licence: the SDK's start reports success, and the program keeps the kinds on sale it then asks
            // and the account's info it fetches anew (the server's name, given the long one again)
            BroadcastUtil.sendBroadcast(new Intent("action_ultimate_sdk_init_done").putExtra("key_sdk_init_code", 0));
            ServerFixture.waitFor(() -> AppPrefs.getSavedVipFlag(-1) == 32
                    && UltimateTv.getInstance().getLoginUser().nickName.startsWith("User "));
            UltimateTv.getInstance().getLoginUser().nickName = "Maximilian Alexander Featherstonehaugh II";
        }
    }

    @Test
    public void feedbackLogSwitchAndUploadReachTheServer() throws Exception {
        HomeTaps.openMineEntry(home, R.id.layout_feedback, FeedbackFragment.class);
        // the log is on or off as the app's log setting left it (the SDK's start applies it): the switch turns it on,
        // the button then uploads it, which turns the log off, and the switch turns it on again
        TextView button = HomeTaps.page().findViewById(R.id.log_button);
        // the steps and the button are drawn in the window
        ServerFixture.waitFor(() -> button.getWidth() > 0);
        for (int shown : new int[]{R.id.first_tip_text, R.id.third_tip_text, R.id.log_button}) {
            ServerFixture.assertDrawnInWindow(HomeTaps.page().findViewById(shown));
        }
        if ("开启日志".contentEquals(button.getText())) {
            HomeTaps.tap(button);
        }
        assertEquals("上传", button.getText().toString());
        HomeTaps.tap(button);
        ServerFixture.waitFor(() -> fixture.server.logUploads().size() == 1);
        assertEquals("PK", new String(fixture.server.logUploads().get(0), 0, 2, StandardCharsets.US_ASCII));
        assertEquals("开启日志", button.getText().toString());
        HomeTaps.tap(button);
        assertEquals("上传", button.getText().toString());
    }

    /**
     * 我的 → 书架: on its 最近 tab the row of a program played before and not playing now names it in a colour that reads
     * on the page's ground (4.5:1 or more against each colour of the first background behind the row).
     */
    @Test
    public void aRecentProgramNotPlayingReadsOnTheShelf() throws Exception {
        openAudiobook("Lighthouse", "The Lighthouse Keeper");
        tapRow("Chapter 1: The Storm", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "la1c1".equals(player.getCurPlaySong().songId));
        HomeTaps.back(home);
        HomeTaps.back(home);
        openPlaylist("Drive Time");
        tapRow("Open Road", 0);
        ServerFixture.waitFor(() -> player.isPlaying() && "1001".equals(player.getCurPlaySong().songId));
        player.pause();
        HomeTaps.back(home);
        HomeTaps.openMineEntry(home, R.id.layout_bookshelf, VoiceBookMineFragment.class);
        TextView title = drawnRow("The Lighthouse Keeper").findViewById(R.id.tv_title);
        View ground = title;
        while (ground.getBackground() == null) {
            ground = (View) ground.getParent();
        }
        Drawable shown = ground.getBackground().getCurrent();
        for (int behind : shown instanceof GradientDrawable ? ((GradientDrawable) shown).getColors()
                : new int[]{((ColorDrawable) shown).getColor()}) {
            ServerFixture.assertReads(title.getText(), title.getCurrentTextColor(), behind);
        }
    }

    /**
     * 我的 as a user with 12 albums bought: their first page of 10 comes, the second is answered without data (a server
     * error); the 已购 card counts the 10 albums that came.
     */
    @Test
    public void boughtAlbumsCountThePageThatCameBeforeOneThatFailed() throws Exception {
        StringBuilder albums = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            albums.append(i > 1 ? "," : "").append("{\"album_id\":\"").append(i).append("\"}");
        }
        String firstPage = "{\"code\":0,\"data\":{\"page\":1,\"pagesize\":10,\"total\":12,\"albums\":[" + albums + "]}}";
        Field field = fixture.server.getClass().getDeclaredField("server");
        field.setAccessible(true);
        MockWebServer mock = (MockWebServer) field.get(fixture.server);
        Dispatcher answers = mock.getDispatcher();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!"/asset/purchased/albumsv2".equals(request.getRequestUrl().encodedPath())) {
                    return answers.dispatch(request);
                }
                boolean first = request.getBody().clone().readUtf8().matches("(?s).*\"page\":1[,}].*");
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(first ? firstPage : "{\"code\":500,\"msg\":\"busy\"}");
            }
        });
        // 我的 loads its counts as it shows
        ServerFixture.waitFor(() -> shownHome("我的") != null);
        HomeTaps.tap(shownHome("我的"));
        ServerFixture.waitFor(() -> home.findViewById(R.id.tv_album_count) != null
                && "专辑 10".contentEquals(((TextView) home.findViewById(R.id.tv_album_count)).getText()));
    }

    /** The programs on the 听书 tab of the recent page. */
    private static List<String> listened() {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> books = adapter(HomeTaps.page(), AudiobookAdapter.class);
        if (books != null) {
            for (BookResource book : ((AudiobookAdapter) books).getItems()) {
                names.add(book.getResourceName());
            }
        }
        return names;
    }

    /** The home's search box → the keyword → the audiobook results → the program's chapter page. */
    private void openAudiobook(String keyword, String program) throws Exception {
        HomeTaps.tap(home.findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> HomeTaps.page() != null && HomeTaps.page().findViewById(R.id.search_entry) != null);
        View search = HomeTaps.page();
        HomeTaps.tap(search.findViewById(R.id.search_entry));
        ((TextView) search.findViewById(R.id.search_input)).setText(keyword);
        HomeTaps.tap(search.findViewById(R.id.search_button));
        ServerFixture.waitFor(() -> search.findViewById(R.id.view_pager).isShown());
        SearchResultPageAdapter results = (SearchResultPageAdapter) ((ViewPager) search.findViewById(R.id.view_pager)).getAdapter();
        HomeTaps.tap(((SmartTabLayout) search.findViewById(R.id.tab_layout)).getTabView(results.getTypePosition("long_audio")));
        ServerFixture.tap(results.getRecyclerView("long_audio"), program);
        ServerFixture.waitFor(() -> HomeTaps.page() != search && HomeTaps.shown(program) != null);
    }

    /** A song file on the device's storage with its tags. */
    private static File songFile(String name, String title) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/road");
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(300 * 1024);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        return file;
    }

    /** The Playlists tab of the home page, then the playlist's card. */
    private void openPlaylist(String name) throws Exception {
        tapHome("Playlists");
        ServerFixture.waitFor(() -> shownHome(name) != null);
        HomeTaps.tap(shownHome(name));
        waitForPage(SongListFragment2.class, () -> HomeTaps.shown(name) != null);
    }

    private void tapHome(String text) throws Exception {
        ServerFixture.waitFor(() -> shownHome(text) != null);
        HomeTaps.tap(shownHome(text));
    }

    private void waitForPage(Class<?> pageClass, Callable<Boolean> shows) throws Exception {
        ServerFixture.waitFor(() -> pageClass.isInstance(FragmentLauncher.getCurrentFragment())
                && FragmentLauncher.getCurrentFragment().getView() != null && shows.call());
    }

    private View shownHome(String text) {
        return ServerFixture.shownText(home.getWindow().getDecorView(), text);
    }

    /** A tap on the list row that shows the text, or on the view of this id inside that row. */
    private static void tapRow(String text, int viewId) throws Exception {
        View row = row(text);
        tapDrawn(viewId == 0 ? row : row.findViewById(viewId));
    }

    /**
     * The list row that shows the text, drawn inside the window as its list is; found once the list has settled (its
     * rows are bound anew as the songs' details and the player's state come, and a row found before may have left it).
     */
    private static View drawnRow(String text) throws Exception {
        ServerFixture.assertDrawnOnceSettled((View) row(text).getParent());
        View row = row(text);
        ServerFixture.waitForDrawnInWindow(row);
        return row;
    }

    /** The list row of the page in front that shows the text, once it shows. */
    private static View row(String text) throws Exception {
        ServerFixture.waitFor(() -> HomeTaps.shown(text) != null);
        View row = HomeTaps.shown(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A tap on the view, which the user sees drawn in the window. */
    private static void tapDrawn(View view) throws Exception {
        ServerFixture.waitForDrawnInWindow(view);
        HomeTaps.tap(view);
    }

    /** The songs of the page's list of this adapter class (empty while there is none). */
    private static List<Song> songs(Class<?> adapterClass) {
        RecyclerView.Adapter<?> adapter = adapter(HomeTaps.page(), adapterClass);
        if (adapter == null) {
            return new ArrayList<>();
        }
        try {
            @SuppressWarnings("unchecked")
            List<Song> songs = (List<Song>) adapterClass.getMethod("getSongs").invoke(adapter);
            return songs;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the playlists on the page's 收藏 tab (its second list). */
    private static List<String> collected() {
        List<RecyclerView> lists = new ArrayList<>();
        lists(HomeTaps.page(), lists);
        List<String> names = new ArrayList<>();
        if (lists.size() > 1) {
            for (Object item : ((PlaylistAdapter) lists.get(1).getAdapter()).getItems()) {
                names.add(((Playlist) item).playlistName);
            }
        }
        return names;
    }

    private static void lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PlaylistAdapter) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static List<String> ids(List<Song> songs) {
        List<String> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.songId);
        }
        return ids;
    }

    private static RecyclerView.Adapter<?> adapter(View view, Class<?> adapterClass) {
        if (view instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) view).getAdapter())) {
            return ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView.Adapter<?> found = adapter(((ViewGroup) view).getChildAt(i), adapterClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
