package com.zaltatro.android.auto.ui.fragment.newrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.web.WebViewFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.TabletHost;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import display.DisplayHelper;

import me.drakeet.multitype.MultiTypeAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 推荐 tab of the home activity shows the server's recommendation groups (module 277) under the banner, and a
 * playlist card of a group opens that playlist's song list; the daily card's words read on its ground; the entrance
 * group's cards and VIP专属雷达's lie in the list above the play bar, and the entrance group's 我的歌单 and 热门榜单
 * play the user's list and the hot rank; 专属推荐 stands after the entrance group when it answers before the banner, and
 * a banner that answers last leaves the list where a finger put it (at a later start too), and shows at the start a
 * finger brought the list back to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewRecommendFragmentShowTest {

    @Test
    public void groupsShowAndAPlaylistCardOpensItsList() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the SDK's own store keeps the base-URL map across tests in this JVM: point it at this server too
        HashMap<Integer, String> urls = new HashMap<>();
        for (int key = 100; key <= 103; key++) {
            urls.put(key, fixture.server.baseUrl());
        }
        PreferenceStore.getInstance().setHttpBaseUrlProxyMap(urls);
        // the song player as the program's start sets it up
        UltimateSongPlayer.getInstance().init();
        ActivityController<MediaActivity> home = Robolectric.buildActivity(MediaActivity.class).setup();
        MediaActivity activity = home.get();
        // the user picks the 推荐 tab of the home tabs
        ServerFixture.waitFor(() -> ServerFixture.shownText(activity.getWindow().getDecorView(), "推荐") != null);
        View tab = ServerFixture.shownText(activity.getWindow().getDecorView(), "推荐");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ServerFixture.waitFor(() -> find(activity.getSupportFragmentManager()) != null);
        NewRecommendFragment page = find(activity.getSupportFragmentManager());
        page.setUserVisibleHint(true);

        // the landscape home list runs sideways: the user moves it to the server's group
        ServerFixture.waitFor(() -> ServerFixture.groupList(page.getView(), "4883") != null);
        RecyclerView list = ServerFixture.groupList(page.getView(), "4883");
        list.scrollToPosition(ServerFixture.groupAt(list, "4883"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(page.getView(), "Car picks") != null);
        View card = ServerFixture.shownText(page.getView(), "Drive Time");
        assertNotNull("the group's playlist card is not shown", card);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        // the pages' shared click guard keeps the last tap's time (other tests in this JVM tap too): let it pass
        ServerFixture.pauseFramesAndPassClickGuard();
        card.performClick();
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2);
        home.close();
        fixture.stop();
    }

    /**
     * The 推荐 tab's daily card: its subtitle reads on the card's ground as the window draws it, the whole of it beside
     * the card's cover and play button, which show too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDailyCardsSubtitleReadsOnItsGround() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.shownText(decor, "为你精选30首歌曲") != null);
        TextView subtitle = (TextView) ServerFixture.shownText(decor, "为你精选30首歌曲");
        ServerFixture.assertDrawnOnceSettled(subtitle);
        ServerFixture.assertReadsAsDrawn(subtitle);
        int[] at = new int[2];
        subtitle.getLocationInWindow(at);
        Rect words = new Rect(at[0], at[1], at[0], at[1] + subtitle.getHeight());
        for (int line = 0; line < subtitle.getLineCount(); line++) {
            words.right = Math.max(words.right, at[0] + subtitle.getTotalPaddingLeft() + (int) subtitle.getLayout().getLineRight(line));
        }
        View card = (View) subtitle.getParent();
        for (View over : new View[] {card.findViewById(R.id.content_image), card.findViewById(R.id.iv_play_status)}) {
            ServerFixture.assertDrawnInWindow(over);
            over.getLocationInWindow(at);
            Rect drawn = new Rect(at[0], at[1], at[0] + over.getWidth(), at[1] + over.getHeight());
            assertFalse(subtitle.getText() + " " + words + " lies under " + over + " " + drawn, Rect.intersects(words, drawn));
        }
        fixture.stop();
    }

    /**
     * A finger's drag toward the 推荐 list's end, from the daily card's cover, scrolls the sideways list to its later
     * rows (the entrance group beside the daily card lies at the window's edge) and the tab pager stays on 推荐.
     */
    @Test
    public void aFingersDragScrollsTheListToItsLaterRows() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.shownText(decor, "为你精选30首歌曲") != null);
        View cover = ((View) ServerFixture.shownText(decor, "为你精选30首歌曲").getParent()).findViewById(R.id.content_image);
        ServerFixture.assertDrawnOnceSettled(cover);
        ViewPager2 tabs = decor.findViewById(R.id.view_pager);
        int recommend = tabs.getCurrentItem();
        drag(cover, -700, 0);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(decor, "推荐页功能入口"));
        assertEquals("the tab pager turned", recommend, tabs.getCurrentItem());
        fixture.stop();
    }

    /**
     * The banner's web card (its last page), brought by a finger's drag 4 s into the banner's beat, stays a full beat
     * from the drag's end (not the second left of the beat), and a finger on it opens the web page at its address.
     */
    @Test
    public void theBannerPageAFingerBroughtStaysAndOpens() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        RecyclerView banner = recommendBanner(decor);
        // the banner turns by itself: the test notes when its first turn sets off, and lets it settle
        long[] turned = new long[1];
        banner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_SETTLING && turned[0] == 0) {
                    turned[0] = SystemClock.uptimeMillis();
                }
            }
        });
        ServerFixture.waitFor(() -> turned[0] > 0 && banner.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        int last = banner.getAdapter().getItemCount() - 1;
        int from = banner.getChildAdapterPosition(banner.findChildViewUnder(banner.getWidth() / 2f, banner.getHeight() / 2f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turned[0] + 4000 - SystemClock.uptimeMillis()));
        drag(banner, -banner.getWidth() * (last - from), 0);
        // 4 s go by, frame after frame
        for (int frame = 0; frame < 80; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View shown = banner.findChildViewUnder(banner.getWidth() / 2f, banner.getHeight() / 2f);
        assertEquals("the page the finger brought turned away", last, banner.getChildAdapterPosition(shown));
        ServerFixture.assertDrawnInWindow(shown);
        TabletHost.touch(decor, shown, 0);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof WebViewFragment && HomeTaps.page() != null);
        WebView web = HomeTaps.page().findViewById(R.id.web_view);
        assertEquals(fixture.server.baseUrl() + "web/club", shadowOf(web).getLastLoadedUrl());
        fixture.stop();
    }

    /**
     * With the 推荐 list at its start, a finger's drag on the banner toward its previous page (from its first quarter,
     * 0.6 of its width) turns the banner back a page, and the home stays on 推荐 (the tab pager takes no drag on it).
     */
    @Test
    public void aDragOnTheBannerAtTheListsStartTurnsItBack() throws Exception {
        ServerFixture fixture = new ServerFixture();
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        RecyclerView banner = recommendBanner(decor);
        ViewPager2 tabs = decor.findViewById(R.id.view_pager);
        int recommend = tabs.getCurrentItem();
        Callable<Integer> page = () -> banner.getChildAdapterPosition(
                banner.findChildViewUnder(banner.getWidth() / 2f, banner.getHeight() / 2f));
        // the banner turns by itself to its next page
        ServerFixture.waitFor(() -> page.call() == 1 && banner.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        Rect seen = new Rect();
        banner.getGlobalVisibleRect(seen);
        float x = seen.left + seen.width() / 4f, y = seen.exactCenterY(), dx = seen.width() * 0.6f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 20, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
        ServerFixture.waitFor(() -> banner.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && tabs.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        assertEquals("the banner's page and the home's tab after the drag", "page 0, tab " + recommend,
                "page " + page.call() + ", tab " + tabs.getCurrentItem());
        ServerFixture.assertDrawnOnceSettled(banner);
        fixture.stop();
    }

    /**
     * VIP专属雷达 (the first of the server's groups, beside the entrance group), dragged to: each of its cards' cover and
     * words lie whole in the list above the play bar and read on their ground, and a finger's tap on its last card plays
     * that card's song.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVipRadarsCardsShowWholeAndTheLastPlaysItsSong() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the list's height as a fresh process has it, not measured yet, and no page recorded as opened (an earlier test
        // of this JVM measured the one and opened pages: 推荐 then took no padding for the play bar)
        DisplayHelper.setParentHeight(0);
        FragmentLauncher.clearCurrFragmentName();
        MediaActivity home = ServerFixture.startHomeSignedIn("u1").get();
        View decor = home.getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.shownText(decor, "为你精选30首歌曲") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(decor, "为你精选30首歌曲"));
        ServerFixture.waitFor(() -> ServerFixture.groupList(decor, "car6585") != null);
        RecyclerView groups = ServerFixture.groupList(decor, "car6585");
        Rect list = new Rect();
        int[] bar = new int[2];
        home.getHomeBottomLayout().getLocationInWindow(bar);
        // the page settles above the play bar (its padding, then the list's height, are set) before the user drags
        ServerFixture.waitFor(() -> groups.getGlobalVisibleRect(list) && list.bottom <= bar[1]);
        ServerFixture.assertDrawnOnceSettled(groups);
        // the user drags the list until the group lies whole in the window
        int[] at = new int[2];
        for (int drags = 0; ; drags++) {
            RecyclerView.ViewHolder radar = groups.findViewHolderForAdapterPosition(ServerFixture.groupAt(groups, "car6585"));
            if (radar != null) {
                radar.itemView.getLocationInWindow(at);
                if (at[0] >= 0 && at[0] + radar.itemView.getWidth() <= decor.getWidth()) {
                    break;
                }
            }
            assertTrue("VIP专属雷达 is not dragged into the window", drags < 8);
            drag(groups, -400, 0);
            ServerFixture.assertDrawnOnceSettled(groups);
        }
        RecyclerView cards = groups.findViewHolderForAdapterPosition(ServerFixture.groupAt(groups, "car6585"))
                .itemView.findViewById(R.id.recycler_view);
        ServerFixture.waitFor(() -> cards.getChildCount() > 0
                && ((TextView) cards.getChildAt(0).findViewById(R.id.title)).length() > 0);
        ServerFixture.assertDrawnOnceSettled(cards);
        groups.getGlobalVisibleRect(list);
        for (int card = 0; card < cards.getAdapter().getItemCount(); card++) {
            RecyclerView.ViewHolder shown = cards.findViewHolderForAdapterPosition(card);
            assertNotNull("card " + card + " of " + cards.getAdapter().getItemCount() + " is not laid out in the group", shown);
            for (int id : new int[]{R.id.image, R.id.title, R.id.sub_title}) {
                View part = shown.itemView.findViewById(id);
                part.getLocationInWindow(at);
                Rect whole = new Rect(at[0], at[1], at[0] + part.getWidth(), at[1] + part.getHeight());
                Rect seen = new Rect();
                assertTrue("card " + card + "'s " + part.getResources().getResourceEntryName(id) + " " + whole
                                + " is not drawn whole in the list " + list + " above the play bar at " + bar[1],
                        part.isShown() && part.getGlobalVisibleRect(seen) && seen.equals(whole) && list.contains(whole)
                                && whole.bottom <= bar[1]);
            }
            ServerFixture.assertReadsAsDrawn(shown.itemView.findViewById(R.id.title));
            ServerFixture.assertReadsAsDrawn(shown.itemView.findViewById(R.id.sub_title));
        }
        View last = cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1).itemView;
        String song = ((TextView) last.findViewById(R.id.title)).getText().toString();
        TabletHost.touch(decor, last, 0);
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && song.equals(UltimateSongPlayer.getInstance().getCurPlaySong().songName));
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * The first start's 推荐, dragged to the entrance group beside the daily card (推荐页功能入口): each card's title and
     * play button lie in the window above the play bar, the titles reading on their ground; a finger on 我的歌单's play
     * button plays the first list the user made (from its first song), and on 热门榜单's the server's hot rank (from its
     * first song).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEntranceCardsLieAboveThePlayBarAndPlayTheirLists() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the card list's height as a fresh process has it: not recorded yet (another home tab's page of this JVM did)
        DisplayHelper.setParentHeight(0);
        // a list the user made on another device of the account, with two songs
        ServerFixture.signIn("u1");
        UltimateSongApi.createSelfBuiltPlaylist("Road Mix").blockingFirst();
        String made = UltimateSongApi.getSelfbuiltPlaylistList().blockingFirst().getData().list.get(1).playlistId;
        for (String song : new String[]{"1008", "1005"}) {
            UltimateSongApi.setFavoriteOrUncollectSong(1, made, song, song, "").blockingFirst();
        }
        MediaActivity home = ServerFixture.startHomeSignedIn("u1").get();
        View decor = home.getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.shownText(decor, "为你精选30首歌曲") != null);
        View cover = ((View) ServerFixture.shownText(decor, "为你精选30首歌曲").getParent()).findViewById(R.id.content_image);
        ServerFixture.assertDrawnOnceSettled(cover);
        drag(cover, -700, 0);
        int[] bar = new int[2];
        home.getHomeBottomLayout().getLocationInWindow(bar);
        for (String title : new String[] {"猜你喜欢", "我喜欢", "我的歌单", "热门榜单"}) {
            TextView words = (TextView) ServerFixture.shownText(decor, title);
            assertNotNull(title + " is not shown", words);
            View play = ((View) words.getParent()).findViewById(R.id.iv_play_status);
            for (View shown : new View[] {words, play}) {
                ServerFixture.waitForDrawnInWindow(shown);
                int[] at = new int[2];
                shown.getLocationInWindow(at);
                assertTrue(title + " " + shown + " lies under the play bar at " + bar[1], at[1] + shown.getHeight() <= bar[1]);
            }
            ServerFixture.assertReadsAsDrawn(words);
        }
        for (String[] entry : new String[][]{{"我的歌单", "1008"}, {"热门榜单", "1004"}}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drag(((View) ServerFixture.shownText(decor, entry[0]).getParent()).findViewById(R.id.iv_play_status), 0, 0);
            ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                    && entry[1].equals(UltimateSongPlayer.getInstance().getCurPlaySong().songId));
        }
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /**
     * 专属推荐 (the user's lists) stands once after the banner and the entrance group when the page's groups and then
     * the lists answer before the banner (a slow network's), and a finger on its first card opens that list.
     */
    @Test
    public void theUsersListsStandAfterTheBannerThatAnswersLast() throws Exception {
        ServerFixture fixture = new ServerFixture();
        CountDownLatch banner = fixture.holdAnswers("/v2/car/operation_cards");
        CountDownLatch lists = fixture.holdAnswers("/playlist/personality");
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.groupList(decor, "4883") != null);
        RecyclerView groups = ServerFixture.groupList(decor, "4883");
        lists.countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(groups, "PERSONALITY_RESOURCE_ID") >= 0);
        banner.countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(groups, "6799") == 1);
        ServerFixture.assertDrawnOnceSettled(groups);
        List<?> items = ((MultiTypeAdapter) groups.getAdapter()).getItems();
        assertEquals(2, ServerFixture.groupAt(groups, "PERSONALITY_RESOURCE_ID"));
        assertEquals(1, items.stream().filter(item -> item instanceof ResourceGroup
                && "PERSONALITY_RESOURCE_ID".equals(((ResourceGroup) item).moduleId)).count());
        // the list is back at its start (the banner shows): the user drags it on until the group's first card shows in
        // the window
        View card = null;
        Rect seen = new Rect();
        for (int drags = 0; card == null || !card.getGlobalVisibleRect(seen) || seen.width() < card.getWidth(); drags++) {
            assertTrue("专属推荐's first card is not dragged into the window", drags < 8);
            if (drags > 0) {
                drag(groups, -400, 0);
                ServerFixture.assertDrawnOnceSettled(groups);
            }
            RecyclerView.ViewHolder shown = groups.findViewHolderForAdapterPosition(2);
            card = shown == null ? null : ServerFixture.shownText(shown.itemView, "Drive Time");
        }
        ServerFixture.assertDrawnInWindow(card);
        View title = ServerFixture.shownText(groups.findViewHolderForAdapterPosition(2).itemView, "专属推荐");
        assertNotNull("专属推荐's title is not shown", title);
        ServerFixture.assertDrawnInWindow(title);
        TabletHost.touch(decor, card, 0);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.page() != null && ServerFixture.dragToText(HomeTaps.page(), "Highway Rain") != null);
        fixture.stop();
    }

    /**
     * The banner that answers after the groups, while a finger drags the 推荐 list, leaves the list under the finger:
     * the row the finger brought stays where the finger put it, and so after the finger rests and lifts.
     */
    @Test
    public void theBannerThatAnswersLastLeavesTheListWhereTheFingerPutIt() throws Exception {
        ServerFixture fixture = new ServerFixture();
        CountDownLatch[] banner = new CountDownLatch[1];
        RecyclerView groups = firstStartsGroupsTillTheBanner(fixture, banner);
        View decor = groups.getRootView();
        Callable<String> shownFirst = shownFirst(groups);
        // the finger goes down on the list and drags it 480 px toward its end, and stays down
        Rect seen = new Rect();
        groups.getGlobalVisibleRect(seen);
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x - 24 * step, y, 0));
        }
        String put = shownFirst.call();
        assertEquals("the finger does not drag the list", RecyclerView.SCROLL_STATE_DRAGGING, groups.getScrollState());
        banner[0].countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(groups, "6799") == 1);
        ServerFixture.assertDrawnOnceSettled(groups);
        assertEquals("the banner moved the list under the finger", put, shownFirst.call());
        long up = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_MOVE, x - 480, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x - 480, y, 0));
        ServerFixture.assertDrawnOnceSettled(groups);
        assertEquals("the list moved after the finger lifted", put, shownFirst.call());
        fixture.stop();
    }

    /**
     * A later start whose groups answer before its banner (a slow network's): the last start's list, shown first, goes;
     * this load's banner, entrance group and 专属推荐 stand at the list's start, each group once after them.
     */
    @Test
    public void aLaterStartShowsEachGroupOnceWhenItsBannerAnswersLast() throws Exception {
        ServerFixture fixture = new ServerFixture();
        CountDownLatch[] banner = new CountDownLatch[1];
        NewRecommendFragment page = startAgainTillTheBanner(fixture, banner);
        RecommendViewModel model = new ViewModelProvider(page).get(RecommendViewModel.class);
        banner[0].countDown();
        ServerFixture.waitFor(() -> model.yunyingDataLiveData.getValue() != null);
        RecyclerView groups = ServerFixture.groupList(page.getView(), "4883");
        ServerFixture.assertDrawnOnceSettled(groups);
        List<?> items = ((MultiTypeAdapter) groups.getAdapter()).getItems();
        assertSame("the last start's banner stays", model.yunyingDataLiveData.getValue().getData().getCards().get(0),
                items.get(0));
        assertEquals(1, ServerFixture.groupAt(groups, "6799"));
        assertEquals(2, ServerFixture.groupAt(groups, "PERSONALITY_RESOURCE_ID"));
        assertEachGroupOnce(items);
        ServerFixture.assertDrawnInWindow(groups.findViewHolderForAdapterPosition(0).itemView);
        fixture.stop();
    }

    /**
     * At a later start the last start's list shows first, its banner at its start; a finger drags the list on from the
     * daily card and lifts, and this load's banner, answering after its lists and groups, leaves the rows where the
     * finger put them.
     */
    @Test
    public void aLaterStartsBannerThatAnswersLastLeavesTheListWhereTheFingerPutIt() throws Exception {
        ServerFixture fixture = new ServerFixture();
        CountDownLatch[] banner = new CountDownLatch[1];
        NewRecommendFragment page = startAgainTillTheBanner(fixture, banner);
        ServerFixture.waitFor(() -> ServerFixture.groupList(page.getView(), "4883") != null
                && ServerFixture.shownText(page.getView(), "为你精选30首歌曲") != null);
        RecyclerView groups = ServerFixture.groupList(page.getView(), "4883");
        View cover = ((View) ServerFixture.shownText(page.getView(), "为你精选30首歌曲").getParent()).findViewById(R.id.content_image);
        ServerFixture.assertDrawnOnceSettled(cover);
        drag(cover, -600, 0);
        ServerFixture.assertDrawnOnceSettled(groups);
        String put = shownFirst(groups).call();
        RecommendViewModel model = new ViewModelProvider(page).get(RecommendViewModel.class);
        banner[0].countDown();
        ServerFixture.waitFor(() -> model.yunyingDataLiveData.getValue() != null);
        ServerFixture.assertDrawnOnceSettled(groups);
        assertEquals("the banner moved the list the finger put", put, shownFirst(groups).call());
        fixture.stop();
    }

    /**
     * A finger drags the 推荐 list on and back to its very start, and lifts, before the banner answers: the banner,
     * answering after the groups, shows at the list's start.
     */
    @Test
    public void theBannerThatAnswersLastShowsAtTheStartAFingerBroughtTheListBackTo() throws Exception {
        CountDownLatch[] banner = new CountDownLatch[1];
        ServerFixture fixture = new ServerFixture();
        RecyclerView groups = firstStartsGroupsTillTheBanner(fixture, banner);
        drag(groups, -480, 0);
        ServerFixture.assertDrawnOnceSettled(groups);
        drag(groups, 600, 0);
        ServerFixture.assertDrawnOnceSettled(groups);
        assertFalse("the finger did not bring the list back to its start", groups.canScrollHorizontally(-1));
        banner[0].countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(groups, "6799") == 1);
        ServerFixture.assertDrawnOnceSettled(groups);
        String first = shownFirst(groups).call();
        assertTrue("the list shows " + first + " first, not the banner at its start",
                first.startsWith("Cards ") && !groups.canScrollHorizontally(-1));
        ServerFixture.assertDrawnInWindow(groups.findViewHolderForAdapterPosition(0).itemView);
        fixture.stop();
    }

    /**
     * A song the user liked on the mini play bar brings the group of songs like it (car6571) to 推荐; when it answers
     * before the banner (a slow network's), it stands after the banner and the entrance group, 专属推荐 after it, and
     * the user drags the list to its first song's card.
     */
    @Test
    public void theLikedSongsGroupStandsAfterTheBannerThatAnswersLast() throws Exception {
        ServerFixture fixture = new ServerFixture();
        CountDownLatch banner = fixture.holdAnswers("/v2/car/operation_cards");
        MediaActivity home = ServerFixture.startHomeSignedIn("u1").get();
        View decor = home.getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        likeASongOnTheMiniPlayBar(home);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.groupList(decor, "car6571") != null);
        RecyclerView groups = ServerFixture.groupList(decor, "car6571");
        banner.countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(groups, "6799") == 1);
        ServerFixture.assertDrawnOnceSettled(groups);
        assertEquals(2, ServerFixture.groupAt(groups, "car6571"));
        assertEquals(3, ServerFixture.groupAt(groups, "PERSONALITY_RESOURCE_ID"));
        String song = ((ResourceGroup) ((MultiTypeAdapter) groups.getAdapter()).getItems().get(2)).list.get(0).resourceName;
        View card = null;
        Rect seen = new Rect();
        for (int drags = 0; card == null || !card.getGlobalVisibleRect(seen) || seen.width() < card.getWidth(); drags++) {
            assertTrue(song + "'s card is not dragged into the window", drags < 8);
            if (drags > 0) {
                drag(groups, -400, 0);
                ServerFixture.assertDrawnOnceSettled(groups);
            }
            RecyclerView.ViewHolder shown = groups.findViewHolderForAdapterPosition(2);
            card = shown == null ? null : ServerFixture.shownText(shown.itemView, song);
        }
        ServerFixture.assertDrawnInWindow(card);
        fixture.stop();
    }

    /**
     * A later start whose last start's list held the group of songs like a liked song (car6571) before 专属推荐: this
     * load's 专属推荐 and car6571, answering before the banner (a slow network's), take their last start's copies'
     * places, each group once while the banner is late and after its empty answer (the last start's banner stays).
     */
    @Test
    public void aLaterStartShowsTheLikedSongsGroupAndTheUsersListsOnceBeforeTheBanner() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the first start: a liked song brings car6571 to 推荐 before 专属推荐; the user likes the song again (the heart
        // off and on) for the next start
        ActivityController<MediaActivity> first = ServerFixture.startHomeSignedIn("u1");
        View firstDecor = first.get().getWindow().getDecorView();
        HomeTaps.throughGuide(firstDecor);
        likeASongOnTheMiniPlayBar(first.get());
        ServerFixture.tapTab(firstDecor, "推荐", () -> ServerFixture.groupList(firstDecor, "car6571") != null
                && ServerFixture.groupAt(ServerFixture.groupList(firstDecor, "car6571"), "PERSONALITY_RESOURCE_ID") == 3);
        assertEquals(2, ServerFixture.groupAt(ServerFixture.groupList(firstDecor, "car6571"), "car6571"));
        ServerFixture.tap(first.get().findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> !FavoriteUtils.isFavorite("1002"));
        ServerFixture.tap(first.get().findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> FavoriteUtils.isFavorite("1002"));
        first.pause().stop().destroy();
        // the program started again: the last start's list shows; its lists, groups and liked songs answer, then its
        // banner, empty
        CountDownLatch lists = fixture.holdAnswers("/playlist/personality");
        CountDownLatch groupsAnswer = fixture.holdAnswers("/rigion/diyhome");
        CountDownLatch liked = fixture.holdAnswers("/awesome/recommend/song");
        fixture.answer("/v2/car/operation_cards", "{\"code\":0,\"data\":{\"cards\":[]}}");
        CountDownLatch banner = fixture.holdAnswers("/v2/car/operation_cards");
        NewRecommendFragment page = startAgainAtRecommend();
        RecyclerView groups = heldGroupList(page.getView());
        List<?> items = ((MultiTypeAdapter) groups.getAdapter()).getItems();
        Object lastBanner = items.get(0);
        RecommendViewModel model = new ViewModelProvider(page).get(RecommendViewModel.class);
        lists.countDown();
        groupsAnswer.countDown();
        liked.countDown();
        ServerFixture.waitFor(() -> model.playlistLiveData.getValue() != null
                && model.resourceGroupsLiveData.getValue() != null && items.contains(model.selectedGroupLiveData.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEachGroupOnce(items);
        banner.countDown();
        ServerFixture.waitFor(() -> model.yunyingDataLiveData.getValue() != null);
        ServerFixture.assertDrawnOnceSettled(groups);
        assertSame("the empty banner answer took the last start's banner", lastBanner, items.get(0));
        assertEachGroupOnce(items);
        ServerFixture.assertDrawnInWindow(groups.findViewHolderForAdapterPosition(0).itemView);
        fixture.stop();
    }

    /** The program started again (a later start): its 推荐 page, once the last start's list is in it. */
    private static NewRecommendFragment startAgainAtRecommend() throws Exception {
        MediaActivity home = ServerFixture.startHome().get();
        ServerFixture.tapTab(home.getWindow().getDecorView(), "推荐", () -> find(home.getSupportFragmentManager()) != null);
        NewRecommendFragment page = find(home.getSupportFragmentManager());
        // the last start's list is in the page, which may hide it behind its loading view while this load's lists load
        ServerFixture.waitFor(() -> heldGroupList(page.getView()) != null);
        return page;
    }

    /** Drive Time → a song (it plays) → the mini play bar's heart: the user likes the song; the song list is left. */
    private static void likeASongOnTheMiniPlayBar(MediaActivity home) throws Exception {
        View decor = home.getWindow().getDecorView();
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.shownText(decor, "Drive Time") != null);
        ServerFixture.tap(decor, "Drive Time");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && ServerFixture.shownText(HomeTaps.page(), "Highway Rain") != null);
        ServerFixture.tap(HomeTaps.page(), "Highway Rain");
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && "1002".equals(UltimateSongPlayer.getInstance().getCurPlaySong().songId));
        ServerFixture.tap(home.findViewById(R.id.player_like_lv));
        ServerFixture.waitFor(() -> FavoriteUtils.isFavorite("1002"));
        UltimateSongPlayer.getInstance().pause();
        HomeTaps.back(home);
    }

    /** The banner, then each group once. */
    private static void assertEachGroupOnce(List<?> items) {
        List<String> shown = new ArrayList<>();
        for (Object item : items.subList(1, items.size())) {
            assertTrue(item + " is no group", item instanceof ResourceGroup);
            assertFalse(((ResourceGroup) item).moduleId + " shows twice in " + items.size(),
                    shown.contains(((ResourceGroup) item).moduleId));
            shown.add(((ResourceGroup) item).moduleId);
        }
    }

    /**
     * A finger's drag through the window from the middle of the view's part drawn there, by dx, dy px, in short moves
     * (by none: a tap); the finger rests before it lifts (no fling).
     */
    private static void drag(View view, int dx, int dy) {
        Rect seen = new Rect();
        assertTrue(view + " is not drawn in the window", view.getGlobalVisibleRect(seen));
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 20f, y + dy * step / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * A first start whose lists answer after its groups (so the list it keeps for the next start holds them), then the
     * program started again with its lists, groups and banner held: the last start's list is in the page, then its lists
     * and its groups answer. Returns the page; its banner answers once the test counts banner[0] down.
     */
    private static NewRecommendFragment startAgainTillTheBanner(ServerFixture fixture, CountDownLatch[] banner) throws Exception {
        CountDownLatch firstLists = fixture.holdAnswers("/playlist/personality");
        ActivityController<MediaActivity> first = ServerFixture.startHomeSignedIn("u1");
        View firstDecor = first.get().getWindow().getDecorView();
        HomeTaps.throughGuide(firstDecor);
        ServerFixture.tapTab(firstDecor, "推荐", () -> ServerFixture.groupList(firstDecor, "4883") != null
                && ServerFixture.groupAt(ServerFixture.groupList(firstDecor, "4883"), "6799") == 1);
        firstLists.countDown();
        ServerFixture.waitFor(() -> ServerFixture.groupAt(ServerFixture.groupList(firstDecor, "4883"),
                "PERSONALITY_RESOURCE_ID") == 2);
        first.pause().stop().destroy();
        CountDownLatch lists = fixture.holdAnswers("/playlist/personality");
        CountDownLatch groupsAnswer = fixture.holdAnswers("/rigion/diyhome");
        banner[0] = fixture.holdAnswers("/v2/car/operation_cards");
        NewRecommendFragment page = startAgainAtRecommend();
        RecommendViewModel model = new ViewModelProvider(page).get(RecommendViewModel.class);
        lists.countDown();
        ServerFixture.waitFor(() -> model.playlistLiveData.getValue() != null);
        groupsAnswer.countDown();
        ServerFixture.waitFor(() -> model.resourceGroupsLiveData.getValue() != null);
        return page;
    }

    /** The first start's 推荐 list, shown with its groups and settled; its banner answers once the test counts banner[0] down. */
    private static RecyclerView firstStartsGroupsTillTheBanner(ServerFixture fixture, CountDownLatch[] banner) throws Exception {
        banner[0] = fixture.holdAnswers("/v2/car/operation_cards");
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.groupList(decor, "4883") != null);
        RecyclerView groups = ServerFixture.groupList(decor, "4883");
        ServerFixture.assertDrawnOnceSettled(groups);
        return groups;
    }

    /** The list's first row shown, by its group's module or its kind, and where it starts. */
    private static Callable<String> shownFirst(RecyclerView groups) {
        LinearLayoutManager rows = (LinearLayoutManager) groups.getLayoutManager();
        List<?> items = ((MultiTypeAdapter) groups.getAdapter()).getItems();
        return () -> {
            int first = rows.findFirstVisibleItemPosition();
            Object row = items.get(first);
            return (row instanceof ResourceGroup ? ((ResourceGroup) row).moduleId : row.getClass().getSimpleName())
                    + " at x " + rows.findViewByPosition(first).getLeft();
        };
    }

    /** Past the first start's guide, the 推荐 tab tapped: its banner, once drawn in the window. */
    private static RecyclerView recommendBanner(View decor) throws Exception {
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "推荐", () -> ServerFixture.shownText(decor, "为你精选30首歌曲") != null);
        View row = ServerFixture.shownText(decor, "为你精选30首歌曲");
        while (row.findViewById(R.id.banner_view) == null) {
            row = (View) row.getParent();
        }
        RecyclerView banner = row.findViewById(R.id.banner_view);
        ServerFixture.waitForDrawnInWindow(banner);
        return banner;
    }

    /** The list under the view that holds the group 4883, shown or not. */
    private static RecyclerView heldGroupList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MultiTypeAdapter
                && ServerFixture.groupAt((RecyclerView) view, "4883") >= 0) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = heldGroupList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static NewRecommendFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof NewRecommendFragment && f.getView() != null) {
                return (NewRecommendFragment) f;
            }
            NewRecommendFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
