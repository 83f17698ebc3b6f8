package com.zaltatro.android.auto.ui.fragment.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.category.CategoryFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;
import com.zaltatro.android.auto.ui.fragment.newcategory.HomeCategoryRepository;
import com.zaltatro.android.auto.ui.fragment.newcategory.NewCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.operationcontent.BaseOperationContentFragment;
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment;
import com.zaltatro.android.auto.ui.fragment.rank.ranklist.RankListFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.block.TitleStrip;
import com.zaltatro.playerHD.R;
import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * A home group's title opens its "more" page, whose items open their own pages (the item and what its page shows drawn
 * in the window): the Playlists tab's playlist group (the module's items, isMore 1; a card's count beside its play
 * button, reading on its ground), its category group (isMore 2 with a category item: the category page, whose lists
 * play; a category of more lists than fit, there and on the search page's 分类, drags its last row above the play bar)
 * and its rank group (the rank list), the New music tab's album
 * group (its card's name drawn in the tab, its albums in the page) and singer group (the singer list; a category's singer,
 * whose songs and album the user drags above the play bar), the 推荐 tab's sing-along group (the KTV
 * page; a card of it sings its accompaniment), the effect zone's group (its songs); the zone's effect tabs show their
 * groups, whose songs play in the zone's effect (the tabs and the songs' cards and titles drawn in the window), and each
 * effect's title reads on the zone's head card in the gradient's colours. A long name that doesn't fit its card ends with "…".
 * A tab page whose view is made anew takes its next load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeMorePagesRouteTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> home;
    private View decor;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        home = ServerFixture.startHomeWithStoppedPlayer();
        decor = home.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlaylistGroupsMoreListsItsPlaylists() throws Exception {
        // the first-use guide (it dims the window), gone through by its two steps
        for (int step = 0; step < 2; step++) {
            ServerFixture.waitFor(() -> HomeTaps.startingWith(decor, "下一步") != null);
            HomeTaps.tap(HomeTaps.startingWith(decor, "下一步"));
        }
        openMore("Playlists", "m1", "Playlists for the road", ResourceListFragment.class);
        // the page's fade-in over
        ServerFixture.waitFor(() -> HomeTaps.page().getAnimation() == null);
        // each card's count and play button are drawn in the window, side by side, the count reading on its ground
        for (String list : new String[]{"Drive Time", "Country Miles"}) {
            View count = card(list).findViewById(R.id.play_count_view);
            View play = card(list).findViewById(R.id.play_state_view);
            ServerFixture.assertDrawnOnceSettled(count);
            ServerFixture.assertDrawnInWindow(play);
            Rect countAt = new Rect(), playAt = new Rect();
            count.getGlobalVisibleRect(countAt);
            play.getGlobalVisibleRect(playAt);
            assertFalse(list + "'s count lies over its play button", Rect.intersects(countAt, playAt));
            ServerFixture.assertInkReadsAsDrawn(count);
        }
        openItem("Drive Time", SongListFragment2.class, "Highway Rain");
        openItem("Country Miles", SongListFragment2.class, "Harbour Wind");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNewAlbumsGroupsMoreListsItsAlbums() throws Exception {
        HomeTaps.throughGuide(decor);
        // the tab's album card shows its name in the window
        ServerFixture.tapTab(decor, "New music", () -> ServerFixture.groupList(decor, "m3") != null
                && ServerFixture.shownText(ServerFixture.groupList(decor, "m3"), "Northern Signs") != null);
        ServerFixture.waitForDrawnInWindow(ServerFixture.shownText(ServerFixture.groupList(decor, "m3"), "Northern Signs"));
        openMore("New music", "m3", "New albums", ResourceListFragment.class);
        for (String[] album : new String[][]{{"Northern Signs", "Folk songs for the open country."},
                {"City Lights", "Evening songs."}, {"Quiet Morning", "Calm piano and voice."}}) {
            ServerFixture.waitFor(() -> HomeTaps.shown(album[0]) != null && HomeTaps.shown(album[0]).getHeight() > 0);
            ServerFixture.assertDrawnInWindow(HomeTaps.shown(album[0]));
            // its cover's tag (the album's intro), the page's fade-in over, reads on the ground its cover's colour gives it
            ServerFixture.waitFor(() -> HomeTaps.shown(album[1]) != null && HomeTaps.page().getAnimation() == null
                    && ((View) HomeTaps.shown(album[1]).getParent()).getBackground() instanceof GradientDrawable);
            ServerFixture.assertDrawnOnceSettled(HomeTaps.shown(album[1]));
            ServerFixture.assertReadsAsDrawn((TextView) HomeTaps.shown(album[1]));
        }
        openItem("City Lights", SongListFragment2.class, "Blue Hour");
        openItem("Quiet Morning", SongListFragment2.class, "Slow River");
    }

    @Test
    public void theCategoryGroupsTitleOpensItsCategoryWhoseListsPlay() throws Exception {
        ServerFixture.signIn("u1");
        openMore("Playlists", "m8", "Relax lists", CategoryFragment.class);
        // the category's playlists (Relax: Night Drive, Calm); a card's cover plays its list from its first song
        playCard("Night Drive", "Midnight Exit");
        playCard("Calm", "Morning Tea");
        UltimateSongPlayer.getInstance().pause();
    }

    @Test
    public void theRankGroupsMoreListsTheRanks() throws Exception {
        openMore("Playlists", "m2", "Ranks", RankListFragment.class);
        openItem("Top Songs", RankFragment.class, "City Lights");
        openItem("New Songs", RankFragment.class, "Slow River");
    }

    @Test
    public void theSingerGroupsMoreListsTheSingers() throws Exception {
        openMore("New music", "4903", "Singers", SingerCategoryFragment.class);
        openItem("Lina Moor", SingerDetailFragment.class, "Paper Moon");
        openItem("Kai Ren", SingerDetailFragment.class, "Morning Tea");
    }

    /** Singers → 内地女歌手 → Lina Moor (a page the list opens itself): each tab's last item drags above the bar. */
    @Test
    public void aCategorysSingerCanBeDraggedAboveThePlayBar() throws Exception {
        openMore("New music", "4903", "Singers", SingerCategoryFragment.class);
        ServerFixture.tap(HomeTaps.page(), "内地女歌手");
        ServerFixture.tap(HomeTaps.page(), "Lina Moor");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SingerDetailFragment && HomeTaps.page() != null);
        PullRefreshPagerAdapter tabs = (PullRefreshPagerAdapter) ((ViewPager) HomeTaps.page().findViewById(R.id.view_pager)).getAdapter();
        int[] bar = new int[2];
        home.get().getHomeBottomLayout().getLocationInWindow(bar);
        // the songs' last row, then the album: the user drags each list to its end, where it lies above the bar
        String[][] lasts = {{"单曲", "Paper Moon"}, {"专辑", "City Lights"}};
        for (int tab = 0; tab < 2; tab++) {
            ServerFixture.tap(HomeTaps.page(), lasts[tab][0]);
            RecyclerView list = tabs.getPullRefreshView(tab).getRefreshableView();
            String last = lasts[tab][1];
            int[] at = new int[2];
            ServerFixture.waitFor(() -> {
                list.scrollBy(0, 10000);
                View row = ServerFixture.shownText(list, last);
                if (row != null) {
                    row.getLocationInWindow(at);
                }
                return list.isShown() && row != null && at[1] + row.getHeight() <= bar[1];
            });
        }
        ServerFixture.tap(tabs.getPullRefreshView(1).getRefreshableView(), "City Lights");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.shown("Blue Hour") != null);
    }

    /**
     * A category of more lists than fit: on its page (the group's title) and on 分类 (the search page's entry) the
     * last row drags above the bar.
     */
    @Test
    public void aCategorysLastRowCanBeDraggedAboveThePlayBar() throws Exception {
        ServerFixture.signIn("u1");
        // as in a new process, no category groups are cached yet (an earlier test's hold its lists before these)
        HomeCategoryRepository.INSTANCE.setCachedGroupList(null);
        // the stand-in's Relax gets ten more lists (copies of Calm): three rows of cards, more than the page shows
        Field catalogue = MusicServer.class.getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        JsonArray lists = ((JsonObject) catalogue.get(fixture.server)).getAsJsonArray("playlists");
        for (int i = 1; i <= 10; i++) {
            JsonObject calm = lists.get(2).getAsJsonObject().deepCopy();
            calm.addProperty("id", "690" + i);
            calm.addProperty("name", "Calm " + i);
            lists.add(calm);
        }
        openMore("Playlists", "m8", "Relax lists", CategoryFragment.class);
        openLastRow("Calm 10");
        HomeTaps.back(home.get());
        HomeTaps.back(home.get());
        HomeTaps.tap(home.get().findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment
                && HomeTaps.page() != null);
        // 分类 opened twice: the second time it shows the groups the first one cached
        for (int i = 0; i < 2; i++) {
            HomeTaps.tap(HomeTaps.page().findViewById(R.id.category_entry));
            ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof NewCategoryFragment
                    && HomeTaps.page() != null && HomeTaps.shown("Relax") != null);
            if (i == 0) {
                HomeTaps.back(home.get());
                ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SearchFragment);
            }
        }
        ServerFixture.tap(HomeTaps.page(), "Relax");
        openLastRow("Calm 10");
    }

    /** A tab page whose view is made anew (detached and attached, the instance kept) takes its next load. */
    @Test
    public void aTabPageMadeAnewTakesItsReload() throws Exception {
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.groupList(decor, "m1") != null);
        BaseOperationContentFragment<?> page = FragmentManager.findFragment(ServerFixture.groupList(decor, "m1"));
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        Field catalogue = MusicServer.class.getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        for (JsonElement module : ((JsonObject) catalogue.get(fixture.server)).getAsJsonArray("modules")) {
            if ("m1".equals(module.getAsJsonObject().get("id").getAsString())) {
                module.getAsJsonObject().addProperty("name", "Lists for the night");
            }
        }
        page.reloadData();
        ServerFixture.waitFor(() -> page.getItems().stream().anyMatch(
                i -> i instanceof ResourceGroup && "Lists for the night".equals(((ResourceGroup) i).name)));
    }

    /** The page in front dragged to its end: the row of the list lies above the play bar, and a tap opens the list. */
    private void openLastRow(String list) throws Exception {
        int[] bar = new int[2];
        int[] at = new int[2];
        ServerFixture.waitFor(() -> {
            home.get().getHomeBottomLayout().getLocationInWindow(bar);
            View row = ServerFixture.dragToText(HomeTaps.page(), list);
            if (row == null) {
                return false;
            }
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            ((RecyclerView) row.getParent()).scrollBy(0, 10000);
            row.getLocationInWindow(at);
            return at[1] + row.getHeight() <= bar[1];
        });
        ServerFixture.tap(HomeTaps.page(), list);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.page() != null && ServerFixture.dragToText(HomeTaps.page(), "Slow River") != null);
    }

    @Test
    public void theSingAlongGroupsMoreOpensTheKtvPageAndACardSings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServerFixture.signIn("u1");
        openMore("推荐", "6755", "Sing along", KtvCategoryV2Fragment.class);
        ServerFixture.waitFor(() -> HomeTaps.startingWith(HomeTaps.page(), "1  Open Road") != null);
        HomeTaps.back(home.get());
        HomeTaps.tap(ServerFixture.shownText(decor, "Morning Tea"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment
                && UltimateKtvPlayer.getInstance().isPlaying());
        assertEquals("1007", UltimateKtvPlayer.getInstance().getPlayingAcc().accId);
        UltimateKtvPlayer.getInstance().pause();
        // the singing page goes before the server; the closed page hands the music back to the song player
        home.pause().stop().destroy();
        UltimateSongPlayer.getInstance().pause();
    }

    @Test
    public void theEffectZonesGroupsShowAndTheirSongsPlayInItsEffect() throws Exception {
        // the zone plays for a signed-in user only (the program's rule): the test signs in by its own call
        ServerFixture.signIn("u1");
        // the player as a new start has it (an earlier test of this JVM may have left the zone's effect on)
        UltimateSongPlayer.getInstance().enableMultiChannelFeature(false);
        openMore("Effect zone", "6815", "蝰蛇全景声专区", SongListFragment2.class);
        ServerFixture.waitFor(() -> HomeTaps.shown("共4首") != null && HomeTaps.shown("Open Road") != null);
        HomeTaps.back(home.get());
        playInEffect("City Lights");
        for (String[] tab : new String[][]{{"杜比全景声", "杜比全景声专区"}, {"5.1环绕声", "5.1声道专区"}, {"Hi-Res", "Hi-Res专区"}}) {
            ServerFixture.assertDrawnInWindow(ServerFixture.shownText(decor, tab[0]));
            ServerFixture.tap(decor, tab[0]);
            ServerFixture.waitFor(() -> ServerFixture.shownText(decor, tab[1]) != null);
        }
        playInEffect("Blue Hour");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longNamesEndWithAnEllipsis() throws Exception {
        // the effect zone's song card, the New music tab's singer tile, the audiobook category's program card
        ServerFixture.tapTab(decor, "Effect zone", () -> ServerFixture.groupList(decor, "6815") != null
                && ServerFixture.shownText(ServerFixture.groupList(decor, "6815"), "Open Road") != null);
        endsWithEllipsis(ServerFixture.shownText(ServerFixture.groupList(decor, "6815"), "Open Road"));
        ServerFixture.tapTab(decor, "New music", () -> ServerFixture.groupList(decor, "4903") != null
                && ServerFixture.shownText(ServerFixture.groupList(decor, "4903"), "The Night Drivers") != null);
        endsWithEllipsis(ServerFixture.shownText(ServerFixture.groupList(decor, "4903"), "The Night Drivers"));
        openMore("Audiobooks", "LONG_AUDIO_CLASSIFY_TAG", "分类推荐", LongAudioCategoryFragment.class);
        ServerFixture.waitFor(() -> HomeTaps.shown("The Lighthouse Keeper") != null);
        endsWithEllipsis(HomeTaps.shown("The Lighthouse Keeper"));
    }

    /** The effect zone's head card: each effect's title, as drawn in both halves, reads on the card (3:1 as large text). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEffectZonesHeadTitlesReadOnTheirCard() throws Exception {
        ServerFixture.tapTab(decor, "Effect zone", () -> decor.findViewById(R.id.head_view_layout) != null);
        TextView title = decor.findViewById(R.id.head_view_layout).findViewById(R.id.tv_title);
        // each effect's tab tapped, the first one (shown from the start) last
        for (String effect : new String[]{"杜比全景声", "5.1环绕声", "Hi-Res", "蝰蛇全景声2.0"}) {
            ServerFixture.tap(decor, effect);
            ServerFixture.waitFor(() -> effect.equals(title.getText().toString()));
            ServerFixture.assertDrawnOnceSettled(title);
            Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(drawn));
            int[] at = new int[2];
            title.getLocationInWindow(at);
            int ground = drawn.getPixel(at[0], at[1]), w = title.getWidth() / 2;
            float size = title.getTextSize() / title.getResources().getDisplayMetrics().density;
            boolean bold = title.getPaint().isFakeBoldText() || title.getTypeface().isBold();
            double needed = size >= (bold ? 18.66f : 24) ? 3 : 4.5;
            int[] strongest = new int[2];
            for (int half = 0; half < 2; half++) {
                double most = 0;
                for (int x = at[0] + half * w; x < at[0] + (half + 1) * w; x++) {
                    for (int y = at[1]; y < at[1] + title.getHeight(); y++) {
                        double contrast = ColorUtils.calculateContrast(drawn.getPixel(x, y), ground);
                        if (contrast > most) {
                            most = contrast;
                            strongest[half] = drawn.getPixel(x, y);
                        }
                    }
                }
                assertTrue(effect + " reads " + most + ":1 on " + Integer.toHexString(ground), most >= needed);
            }
            // the gradient runs across the title: its halves are drawn in different colours
            assertNotEquals(effect + " in one colour", strongest[0], strongest[1]);
        }
    }

    /** The name, drawn in the window, cut on its last shown line with "…". */
    private static void endsWithEllipsis(View name) throws Exception {
        ServerFixture.waitForDrawnInWindow(name);
        Layout layout = ((TextView) name).getLayout();
        int last = Math.min(layout.getLineCount(), ((TextView) name).getMaxLines()) - 1;
        assertTrue(((TextView) name).getText() + " is cut without an ellipsis", layout.getEllipsisCount(last) > 0);
    }

    /** The card of the list on the page in front, once it shows. */
    private static View card(String list) throws Exception {
        ServerFixture.waitFor(() -> HomeTaps.shown(list) != null);
        View card = HomeTaps.shown(list);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** The card of the list on the page in front: drawn, its cover tapped, the list plays from this song. */
    private void playCard(String list, String firstSong) throws Exception {
        View card = card(list);
        ServerFixture.assertDrawnInWindow(card.findViewById(R.id.cover_container));
        HomeTaps.tap(card.findViewById(R.id.cover_container));
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && firstSong.equals(UltimateSongPlayer.getInstance().getCurPlaySong().songName));
    }

    /** The zone's song: it plays, the player's multi-channel feature on at the Viper priority (7). */
    private void playInEffect(String song) throws Exception {
        ServerFixture.waitFor(() -> ServerFixture.shownText(decor, song) != null
                && ServerFixture.shownText(decor, song).getWidth() > 0);
        View card = ServerFixture.shownText(decor, song);
        ServerFixture.assertDrawnInWindow(card);
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        ServerFixture.assertDrawnInWindow(card);
        ServerFixture.tap(decor, song);
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying()
                && song.equals(UltimateSongPlayer.getInstance().getCurPlaySong().songName));
        assertTrue(UltimateSongPlayer.getInstance().isMultiChannelFeature());
        assertEquals(7, UltimateSongPlayer.getInstance().getMultiChannelPriorityQuality());
    }

    /** The home's tab, its group of this module moved into view, then the group's title: the "more" page shown. */
    private void openMore(String tab, String moduleId, String title, Class<?> page) throws Exception {
        ServerFixture.tapTab(decor, tab, () -> ServerFixture.groupList(decor, moduleId) != null);
        RecyclerView groups = ServerFixture.groupList(decor, moduleId);
        // the page goes back to its start each time the home tells it it is hidden: the user scrolls again
        ServerFixture.waitFor(() -> {
            groups.scrollToPosition(ServerFixture.groupAt(groups, moduleId));
            return ServerFixture.shownText(groups, title) != null;
        });
        // a tap before the group's data has come (e.g. the category group's tags) opens nothing: the user taps again
        ServerFixture.waitFor(() -> {
            if (!page.isInstance(FragmentLauncher.getCurrentFragment())) {
                View strip = ServerFixture.shownText(groups, title);
                while (!(strip instanceof TitleStrip)) {
                    strip = (View) strip.getParent();
                }
                HomeTaps.tap(strip);
            }
            return page.isInstance(FragmentLauncher.getCurrentFragment()) && HomeTaps.page() != null;
        });
    }

    /** The item of the page in front, whose page shows the text (both drawn in the window); back to the page. */
    private void openItem(String item, Class<?> page, String shows) throws Exception {
        Object from = FragmentLauncher.getCurrentFragment();
        ServerFixture.waitFor(() -> HomeTaps.shown(item) != null && HomeTaps.shown(item).getHeight() > 0);
        ServerFixture.assertDrawnInWindow(HomeTaps.shown(item));
        ServerFixture.tap(HomeTaps.page(), item);
        ServerFixture.waitFor(() -> page.isInstance(FragmentLauncher.getCurrentFragment())
                && HomeTaps.page() != null && ServerFixture.dragToText(HomeTaps.page(), shows) != null
                && HomeTaps.shown(shows).getHeight() > 0);
        ServerFixture.assertDrawnInWindow(HomeTaps.shown(shows));
        HomeTaps.back(home.get());
        assertEquals(from, FragmentLauncher.getCurrentFragment());
    }
}
