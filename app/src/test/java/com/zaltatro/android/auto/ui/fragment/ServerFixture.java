package com.zaltatro.android.auto.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.zaltatro.android.appwidget.SongPlayerManager;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.main.TabConfigManager;
import com.zaltatro.android.auto.ui.fragment.mine.MineFragment;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.player.PlayerLyricView;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.devkit.LocalConfigManager;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;
import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.AccSourceManager;
import com.zaltatro.ultimatetv.KtvPreloadManager;
import com.zaltatro.ultimatetv.RecentLBookSyncManager;
import com.zaltatro.ultimatetv.SongPlayStateListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/** Test support: the music server's stand-in on this machine, with the SDK's base-URL setting pointed at it. */
public final class ServerFixture {
    public final MusicServer server = new MusicServer();
    /** The home activities this test started; stop() closes those still open. */
    private static final List<ActivityController<MediaActivity>> homes = new ArrayList<>();

    public ServerFixture() throws Exception {
        // an earlier test that failed before its stop() left its homes open: alive, their pages would take this test's
        // events (a song list's load showed its waiting dialog again: 'already added to the window manager'); the
        // receivers registered in that test's environment went with it, and a home's destroy, which unregisters its
        // skin receiver first, would stop there: registered here again, the destroy runs whole (the window's removal
        // after it finds that environment's looper state gone, and is left)
        Field skin = AbsBaseActivity.class.getDeclaredField("skinReceiver");
        skin.setAccessible(true);
        for (ActivityController<MediaActivity> home : homes) {
            if (!home.get().isDestroyed()) {
                home.get().registerReceiver((BroadcastReceiver) skin.get(home.get()), new IntentFilter());
                try {
                    home.close();
                } catch (IllegalStateException e) {
                    // the window's sync barrier was posted in the earlier environment's queue
                }
            }
        }
        homes.clear();
        // the audiobook history's tracker is a singleton still tracking an earlier test's chapter with that test's
        // player (the same chapter played here would not be tracked anew, its position read from the old player, and its
        // next save would open the history store below anew on that test's files): it stops first, and the next use
        // makes a new one
        Field tracker = RecentLBookSyncManager.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        if (tracker.get(null) != null) {
            ((RecentLBookSyncManager) tracker.get(null)).stopTracking();
            tracker.set(null, null);
        }
        // the play history stores are singletons that an earlier test of this JVM may have opened on its own files, with
        // its plays in them (the home's start would migrate them as a new install's old history, the recent list would
        // merge that test's signed-out plays): open them anew; so is the settings store (MMKV), with that test's flags
        // (e.g. the old history already moved)
        for (Class<?> store : new Class<?>[]{HistoryAppDatabase.class, RecentSyncDatabase.class, MMKV.class}) {
            Field instance = store.getDeclaredField(store == MMKV.class ? "defaultInstance" : "sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the car app's database is a singleton an earlier test of this JVM may have opened on its own file, with the
        // protocol texts its home's start fetched (their versions went with that test's settings store): a fetch of a
        // newer protocol seemed done before it ran; open it anew, as a fresh process does
        Field carDb = KugouAutoDatabase.class.getDeclaredField("sInstance");
        carDb.setAccessible(true);
        carDb.set(null, null);
        // the song files' store is a singleton that an earlier test of this JVM may have opened on its own files, with the
        // songs its player cached at their qualities (a song played here would be picked from that cache): open it anew
        Field files = FileAppDatabase.class.getDeclaredField("sInstance");
        files.setAccessible(true);
        files.set(null, null);
        // the play resource controller is a singleton still holding an earlier test's list and the view models of that
        // test's home (observed again by this test's home, their last answer played that list over this test's radio):
        // it takes a fresh process's state
        Constructor<PlaybackResourceController> fresh = PlaybackResourceController.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        PlaybackResourceController blank = fresh.newInstance();
        for (Field field : PlaybackResourceController.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(PlaybackResourceController.getInstance(), field.get(blank));
            }
        }
        // the tab config is a singleton still holding an earlier test's tabs: the home showed them on the SDK's ready
        // broadcast before this test's server answered, a tab chosen there was left before that answer was saved, and
        // the next start (the saved tabs missing: the two default ones) lost the chosen tab; none, as a fresh process
        TabConfigManager.getInstance().getAllTabs().clear();
        // the developer's channel override is read once and kept: an earlier test's (e.g. a car maker's channel, whose
        // start resumes the last queue by itself) would stay in force; read this test's store, as a fresh process does
        LocalConfigManager.reload();
        // the song player is a singleton whose engine holds an earlier test's queue and current song (a tap on that song
        // in a list only resumes the old queue): that engine goes; the player's start (initSongPlayer) makes a new one
        Object player = UltimateSongPlayer.getInstance();
        Field engine = player.getClass().getDeclaredField("player");
        engine.setAccessible(true);
        if (engine.get(player) != null) {
            ((NewSongPlayerManager) engine.get(player)).releasePlayer(false);
            ((NewSongPlayerManager) engine.get(player)).release();
            engine.set(player, null);
        }
        // the KTV accompaniments' answers are kept an hour in a singleton, by song and user, with their audio's address on
        // the server of the test that asked: an earlier test's closed server's (the queued song came after a 下一首 only
        // where that test had its answer in time); none, as a fresh process
        Field accAnswers = AccSourceManager.class.getDeclaredField("cache");
        accAnswers.setAccessible(true);
        ((Map<?, ?>) accAnswers.get(KtvPreloadManager.getInstance().getAccSourceManager())).clear();
        // the widgets' player events (SongPlayerManager, a singleton) attach to the song player once: an earlier test
        // that released the player dropped its listeners, and the app's start found them still attached (the placed
        // widgets kept showing the song before): attach them anew, as a fresh process's start does
        Field attached = SongPlayerManager.class.getDeclaredField("attached");
        attached.setAccessible(true);
        if (attached.getBoolean(SongPlayerManager.getInstance())) {
            Field events = SongPlayerManager.class.getDeclaredField("playerEvents");
            events.setAccessible(true);
            UltimateSongPlayer.getInstance().removeSongPlayStateListener(
                    (SongPlayStateListener) events.get(SongPlayerManager.getInstance()));
            attached.setBoolean(SongPlayerManager.getInstance(), false);
            SongPlayerManager.getInstance().attach();
        }
        // the kind of queue playing is kept in a singleton (PlayerManager) that an earlier test may have left at a radio's,
        // whose play mode skips shuffle (a widget's mode button went from single repeat to sequential): a song list, as a
        // fresh process's start takes it from a store with no queue saved
        PlayerManager.getInstance().setCurMusicType(PlayerManager.MUSIC_TYPE_NORMAL);
        Application app = RuntimeEnvironment.getApplication();
        UltimateTv.onApplicationCreate(app);
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        for (int key = 100; key <= 106; key++) {
            urls.put(key, server.baseUrl());
        }
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        // the home activity's start hands the app's own setting to the SDK again (PlayerManager.initUltimateSdk); the
        // app's store is a singleton that an earlier test of this JVM may have opened: point it here too
        AppSettingPrefs.getInstance().putString("HTTP_BASE_URL_PROXY_MAP", new Gson().toJson(urls));
    }

    /**
     * The stand-in answers the requests of this path (e.g. "/v2/car/operation_cards") only once the test counts the
     * latch down: a slow network's answer, which the program's other answers come before.
     */
    public CountDownLatch holdAnswers(String path) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        MockWebServer mock = mock();
        Dispatcher answers = mock.getDispatcher();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (path.equals(request.getRequestUrl().encodedPath())) {
                    release.await();
                }
                return answers.dispatch(request);
            }
        });
        return release;
    }

    /** The stand-in answers the requests of this path with this JSON body (e.g. an empty list) in place of its own. */
    public void answer(String path, String body) throws Exception {
        MockWebServer mock = mock();
        Dispatcher answers = mock.getDispatcher();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return !path.equals(request.getRequestUrl().encodedPath()) ? answers.dispatch(request)
                        : new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
            }
        });
    }

    private MockWebServer mock() throws Exception {
        Field field = MusicServer.class.getDeclaredField("server");
        field.setAccessible(true);
        return (MockWebServer) field.get(server);
    }

    /**
     * Stops the server and closes the home activities this test left open (one left alive keeps its pages' observers,
     * and a later test's load would show its waiting dialog in this test's window manager); the pages' click guards
     * forget this test's taps (the next test's clock starts over).
     */
    public void stop() throws Exception {
        closeHomes();
        resetClickGuards();
        try {
            server.shutdown();
        } catch (IOException e) {
            // MockWebServer closes the open connections but gives up after 5 s on a request still being answered
            // (e.g. a song's audio stream the player still reads): the server is closed all the same
            if (!"Gave up waiting for executor to shut down".equals(e.getMessage())) {
                throw e;
            }
        }
    }

    private static void closeHomes() {
        for (ActivityController<MediaActivity> home : homes) {
            if (!home.get().isDestroyed()) {
                home.close();
            }
        }
        homes.clear();
    }

    /**
     * Frames run only as the test moves the clock (a page's endless animation, e.g. a playing cover's turn, would
     * otherwise run frame after frame in one idle, each moving the clock, and play a whole song away), and the clock
     * moves past the last tap an earlier test of this JVM left in the pages' shared click guards; those go back to
     * their fresh process's state too (Robolectric sets the clock back for each test, so a longer earlier test's tap
     * would lie ahead of this test's clock).
     */
    public static void pauseFramesAndPassClickGuard() {
        ShadowChoreographer.setPaused(true);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        resetClickGuards();
    }

    /** The pages' shared click guards as a fresh process has them (no tap yet). */
    private static void resetClickGuards() {
        for (Class<?> guard : new Class<?>[]{ClickGuard.class, SystemUtil.class}) {
            try {
                Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0L);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The song player as the program's start sets it up, over 12 s songs. */
    public static void initSongPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        UltimateSongPlayer.getInstance().init();
    }

    /**
     * The song player set up, stopped (a song an earlier test of this JVM left playing would pass a test's wait for a
     * play), the playback service bound and the home activity started.
     */
    public static ActivityController<MediaActivity> startHomeWithStoppedPlayer() {
        initSongPlayer();
        UltimateSongPlayer.getInstance().pause();
        bindPlaybackService();
        return startHome();
    }

    /** The playback service the program binds to (Android creates it on the bind) answers with its own binder. */
    public static void bindPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        KugouPlaybackService service = Robolectric.buildService(KugouPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KugouPlaybackService.class), service.onBind(new Intent()));
        PlayerManager.getInstance().checkServiceBinded();
    }

    /**
     * Starts the home activity; behind the licence check (its refusal lands while the start runs): the state after a
     * successful one.
     */
    public static ActivityController<MediaActivity> startHome() {
        // the VIP kinds on sale (PlayerManager's flag, which picks 我的's VIP tabs) and 我的's VIP tab last shown are
        // kept in a singleton and a static, which a new process starts without: the flag is read from the store and no
        // tab is chosen yet (an earlier start's 超级 tab stayed on a restart whose store gave only 豪华)
        try {
            Field saleVips = PlayerManager.class.getDeclaredField("vipFlag");
            saleVips.setAccessible(true);
            saleVips.set(PlayerManager.getInstance(), 0);
            Field vipTab = MineFragment.class.getDeclaredField("vipType");
            vipTab.setAccessible(true);
            vipTab.set(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<MediaActivity> home = Robolectric.buildActivity(MediaActivity.class).setup();
        homes.add(home);
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        return home;
    }

    /**
     * The home activity started as a signed-in user's start runs it (the fav lists load at once): frames paused, the
     * song player set up, the playback service bound.
     */
    public static ActivityController<MediaActivity> startHomeSignedIn(String userId) {
        pauseFramesAndPassClickGuard();
        initSongPlayer();
        bindPlaybackService();
        signIn(userId);
        return startHome();
    }

    /** Playing asks a signed-out user to sign in first (the program's rule): the test signs in by its own call. */
    public static void signIn(String userId) {
        User user = new User();
        user.userId = userId;
        user.token = "t1";
        UserManager.getInstance().saveUser(user, false);
    }

    /** The shown view with this text, or null. */
    public static View shownText(View view, String s) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && s.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's tap on the shown text (its clickable row or button) once it shows, after the pages' click guard. */
    public static void tap(View root, String text) throws Exception {
        waitFor(() -> shownText(root, text) != null);
        tap(shownText(root, text));
    }

    /**
     * The home's tab by a user's taps until its page shows what the user looks for: the home builds its tabs anew once
     * the start's configs arrive, and a tap on the bar before that is lost (the user taps the tab again).
     */
    public static void tapTab(View decor, String tab, Callable<Boolean> shows) throws Exception {
        waitFor(() -> {
            if (!shows.call() && shownText(decor, tab) != null) {
                tap(shownText(decor, tab));
            }
            return shows.call();
        });
    }

    /**
     * The home's KTV tab by taps: Radio, the tab beside it, first. The home tells the tab's page it shows when the tab
     * is chosen and once more 100 ms later; in this host the pager makes a page three tabs away (KTV from 推荐) only
     * after that, and the KTV page, told nothing, stayed on its loading view: from Radio it is made in time.
     */
    public static void tapKtvTab(View decor) throws Exception {
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        tap(decor, "Radio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(decor, "KTV");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowChoreographer.setPaused(paused);
    }

    /** A user's tap on the view (or the clickable view around it) after the pages' click guard has let the last pass. */
    public static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /**
     * The player page as a user reaches it: home → the Playlists tab → "Drive Time" → the song (it plays) → the mini
     * play bar, which shows "song - singer". The page's view.
     */
    public static View openPlayerPage(MediaActivity home, String song, String singer) throws Exception {
        View decor = home.getWindow().getDecorView();
        tapTab(decor, "Playlists", () -> shownText(decor, "Drive Time") != null);
        tap(decor, "Drive Time");
        // the list opens at the song playing now (an earlier test of this JVM may have left one): the user scrolls up
        waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View list = FragmentLauncher.getCurrentFragment().getView();
        waitFor(() -> {
            scrollListsToTop(list);
            return shownText(list, song) != null;
        });
        tap(list, song);
        waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && song.equals(UltimateSongPlayer.getInstance().getCurPlaySong().songName));
        tap(decor, song + " - " + singer);
        waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PlayerFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        return FragmentLauncher.getCurrentFragment().getView();
    }

    /**
     * Asserts, on the player page once its lyric's first row (this text) is sung and the page's fade-in is over, that the
     * lyric view draws that row whole and no line of its words over another's by a pixel or more.
     */
    public static void assertLyricLinesApart(String sung) throws Exception {
        waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PlayerFragment
                && FragmentLauncher.getCurrentFragment().getView() != null);
        View page = FragmentLauncher.getCurrentFragment().getView();
        PlayerLyricView lyric = page.findViewById(R.id.player_lyric);
        waitFor(() -> lyric.getLyricData() != null && sung.equals(lyric.getLyricData().getRowText(0))
                && lyric.getFadingLyricView().getCurrentRow() == 0 && page.getAnimation() == null);
        waitForDrawnInWindow(lyric);
        View rows = lyric.getFadingLyricView();
        List<String> texts = new ArrayList<>();
        List<RectF> lines = new ArrayList<>();
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect ink = new Rect();
                paint.getTextBounds(text, 0, text.length(), ink);
                texts.add(text);
                lines.add(new RectF(x + ink.left, y + ink.top, x + ink.right, y + ink.bottom));
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(texts + "", String.join(" ", texts).startsWith(sung));
        for (int i = 0; i < lines.size(); i++) {
            for (int j = i + 1; j < lines.size(); j++) {
                RectF a = lines.get(i), b = lines.get(j);
                float over = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
                assertTrue("\"" + texts.get(i) + "\" lies " + over + " px over \"" + texts.get(j) + "\"",
                        a.left >= b.right || b.left >= a.right || over < 1);
            }
        }
    }

    public static void scrollListsToTop(View view) {
        forEachList(view, list -> list.scrollToPosition(0));
    }

    /**
     * The shown view with this text under the view, or null after the user drags its lists a little toward their end (a
     * page ends above the play bar: its last rows show as the list is dragged).
     */
    public static View dragToText(View view, String s) {
        View found = shownText(view, s);
        if (found == null) {
            forEachList(view, list -> list.scrollBy(0, 40));
        }
        return found;
    }

    private static void forEachList(View view, Consumer<RecyclerView> action) {
        if (view instanceof RecyclerView) {
            action.accept((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forEachList(((ViewGroup) view).getChildAt(i), action);
            }
        }
    }

    /** The shown list of home groups (a MultiTypeAdapter list) under the view that holds this module's group, or null. */
    public static RecyclerView groupList(View view, String moduleId) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MultiTypeAdapter
                && groupAt((RecyclerView) view, moduleId) >= 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = groupList(((ViewGroup) view).getChildAt(i), moduleId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the group of this module in a list of home groups, or -1. */
    public static int groupAt(RecyclerView list, String moduleId) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ResourceGroup && moduleId.equals(((ResourceGroup) items.get(i)).moduleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asserts that a user sees the view: shown, drawn with a size, and its middle inside the window and not clipped away
     * by its parents (a list 0 px tall or a control below the window shows nothing).
     */
    public static void assertDrawnInWindow(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect seen = new Rect();
        assertTrue(view + " lies outside the window", view.getGlobalVisibleRect(seen)
                && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
    }

    /**
     * Asserts that the text reads on what is drawn behind it: its colour and the first opaque background behind it (its
     * own or a parent's) differ by at least 4.5:1 in contrast (WCAG's luminance ratio for text).
     */
    public static void assertReadsOnItsGround(TextView text) {
        int behind = 0;
        for (View v = text; v != null && behind == 0; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable shown = v.getBackground() == null ? null : v.getBackground().getCurrent();
            if (shown instanceof ColorDrawable && Color.alpha(((ColorDrawable) shown).getColor()) == 0xFF) {
                behind = ((ColorDrawable) shown).getColor();
            }
        }
        assertReads(text.getText(), text.getCurrentTextColor(), behind);
    }

    /** Text of this colour reads on this ground: their contrast (WCAG's luminance ratio) is 4.5:1 or more. */
    public static void assertReads(CharSequence what, int text, int ground) {
        double a = Color.luminance(text) + 0.05, b = Color.luminance(ground) + 0.05;
        assertTrue(what + ": " + Integer.toHexString(text) + " on " + Integer.toHexString(ground),
                Math.max(a, b) / Math.min(a, b) >= 4.5);
    }

    /**
     * The words read on the ground drawn under them: their colour laid over the pixel the window draws at their view's
     * corner, against that pixel (assertReads). The window must be drawn natively (GraphicsMode NATIVE).
     */
    public static void assertReadsAsDrawn(TextView words) {
        View window = words.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        words.getLocationInWindow(at);
        int ground = drawn.getPixel(at[0], at[1]);
        assertReads(words.getText(), ColorUtils.compositeColors(words.getCurrentTextColor(), ground), ground);
    }

    /**
     * Asserts that the words' ink reads as the window draws it: the pixel of the words' view that differs most from the
     * one at its corner (the ground drawn under them) and that corner differ by 4.5:1.
     */
    public static void assertInkReadsAsDrawn(View words) {
        View decor = words.getRootView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        int[] at = new int[2];
        words.getLocationInWindow(at);
        int ground = drawn.getPixel(at[0], at[1]), most = ground;
        for (int x = at[0]; x < at[0] + words.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + words.getHeight(); y++) {
                if (ColorUtils.calculateContrast(drawn.getPixel(x, y), ground) > ColorUtils.calculateContrast(most, ground)) {
                    most = drawn.getPixel(x, y);
                }
            }
        }
        assertReads(words.getResources().getResourceEntryName(words.getId()), most, ground);
    }

    /** Runs the main looper until the condition holds (requests run on io threads and post back). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The host draws the window through a second of frames, so what moves only as it is drawn (a pager's scroll to the
     * page chosen) comes to rest; then a user sees the view (assertDrawnInWindow).
     */
    public static void assertDrawnOnceSettled(View view) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View window = view.getRootView();
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        assertDrawnInWindow(view);
    }

    /**
     * Runs the main looper (its frames lay the view out) until a user sees the view, as assertDrawnInWindow checks it;
     * fails with that check's reason after 15 s.
     */
    public static void waitForDrawnInWindow(View view) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                assertDrawnInWindow(view);
                return;
            } catch (AssertionError notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
