package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.TagSelectDialog;
import com.zaltatro.android.widget.home.HomeBaseDataView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.block.TitleStrip;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

/**
 * A signed-in user's Audiobooks tab loads once and shows the tag recommendations (a group per tag, its programs) under
 * its 每日推荐 group, and its hot-rank cards' tags (TOP1, TOP2) read on their ground; a program of the first tag opens its
 * chapters, and its first chapter's player page draws its lyric rows apart. The cards at its top fill the two rows of its
 * head, each with its picture and its words on one line (the VIP card's 开通 reading on the card, the free card's book
 * name on two at most, its first words shown, on a ground it reads on, its 限免专区 and 免费听 reading on its cover), and
 * a finger at the free card's middle opens 限免专区. Its 每日推荐 group (signed in) and 会员精选 group (signed out) show the
 * server's books, and a finger on one opens its chapters; the daily group's 更多 lies clear of its title, and a finger on
 * it opens the choice of favourite tags, on its own ground: two tags picked there (told apart from the others) and its
 * 完成 save them (the tab shows their groups first), none picked saves none, and its 取消 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LongAudioTagRecommendRouteTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTagRecommendationsShowUnderTheDailyGroup() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);

        String tags = "LONG_AUDIO_TAG_RECOMMEND";
        ServerFixture.tapTab(decor, "Audiobooks", () -> ServerFixture.groupList(decor, tags) != null);
        RecyclerView list = ServerFixture.groupList(decor, tags);
        // the hot-rank group's cards: their tags read on the tag's ground
        list.scrollToPosition(ServerFixture.groupAt(list, "LONG_AUDIO_HOT_RANK"));
        for (String top : new String[]{"TOP1", "TOP2"}) {
            ServerFixture.waitFor(() -> ServerFixture.shownText(list, top) != null);
            ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(list, top));
            ServerFixture.assertReadsAsDrawn((TextView) ServerFixture.shownText(list, top));
        }
        int first = ServerFixture.groupAt(list, tags);
        ResourceGroup daily = (ResourceGroup) ((MultiTypeAdapter) list.getAdapter()).getItems().get(first - 1);
        assertEquals("LONG_AUDIO_DAILY_REC", daily.moduleId);
        list.scrollToPosition(first);
        ServerFixture.waitFor(() -> list.findViewHolderForAdapterPosition(first) != null
                && ServerFixture.shownText(list.findViewHolderForAdapterPosition(first).itemView, "Fiction") != null);
        ServerFixture.tap(list.findViewHolderForAdapterPosition(first).itemView, "The Lighthouse Keeper");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.page() != null && HomeTaps.shown("Chapter 1: The Storm") != null);
        // its first chapter's page (by the mini bar): the sung row, broken into two lines at its enlarged size, and the
        // next row are drawn apart
        ServerFixture.tap(decor, "Chapter 1: The Storm");
        ServerFixture.tap(decor, "Chapter 1: The Storm - Ada Lorne");
        ServerFixture.assertLyricLinesApart("The storm came in from the north");
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardsAtTheTopFillTheirHeadAndTheFreeCardOpensItsZone() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        ServerFixture.tapTab(decor, "Audiobooks", () -> ServerFixture.shownText(decor, "开通") != null
                && ServerFixture.shownText(decor, "限免专区") != null);
        TextView open = (TextView) ServerFixture.shownText(decor, "开通");
        TextView zone = (TextView) ServerFixture.shownText(decor, "限免专区");
        View vip = (View) open.getParent();
        View free = (View) zone.getParent();
        ImageView cover = free.findViewById(R.id.iv_long_audio_banner);
        TextView name = free.findViewById(R.id.tv_long_audio_name);
        ImageView mask = free.findViewById(R.id.iv_long_audio_banner_mask);
        ServerFixture.waitFor(() -> cover.getDrawable() != null && mask.getColorFilter() != null);
        // the banner fills its head, and two rows of cards share its height less a 15dp gap
        View banner = (View) vip.getParent();
        assertEquals(((View) banner.getParent()).getHeight(), banner.getHeight());
        int height = (banner.getHeight() - SystemUtils.dip2px(15f)) / 2;
        for (View card : new View[]{vip, free}) {
            assertEquals(height, card.getHeight());
            assertEquals((int) (height * 0.706f), card.getWidth());
        }
        for (View shown : new View[]{vip.findViewById(R.id.iv_vip_banner), cover, open, zone, name,
                free.findViewById(R.id.iv_long_list_play)}) {
            ServerFixture.assertDrawnOnceSettled(shown);
        }
        assertEquals(1, open.getLineCount());
        ServerFixture.assertReadsAsDrawn(open);
        assertEquals(1, zone.getLineCount());
        // the book's name shows its first words (not "The L…" beside the play icon) on a ground it reads on
        Layout lines = name.getLayout();
        int last = lines.getLineCount() - 1;
        int cut = lines.getEllipsisCount(last) > 0
                ? lines.getLineStart(last) + lines.getEllipsisStart(last) : name.length();
        assertTrue(name.getText() + " cut at " + cut, cut >= "The Lighthouse".length());
        // it lies on the cover, so the ground it reads on is its own (the one behind the card lies under the cover)
        assertTrue(name.getText() + " has no ground of its own", name.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) name.getBackground()).getAlpha() == 0xFF);
        ServerFixture.assertReadsOnItsGround(name);
        // the words on the cover read on what is drawn behind them (the pixel at their corner)
        Bitmap drawn = Bitmap.createBitmap(free.getWidth(), free.getHeight(), Bitmap.Config.ARGB_8888);
        free.draw(new Canvas(drawn));
        for (TextView label : new TextView[]{zone, free.findViewById(R.id.tv_long_audio_play)}) {
            int ground = drawn.getPixel(label.getLeft(), label.getTop());
            int color = ColorUtils.compositeColors(label.getCurrentTextColor(), ground);
            ServerFixture.assertReads(label.getText(), color, ground);
        }
        // a finger at the card's middle (not the play icon's touch area) opens the zone
        fingerTap(decor, free);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof ResourceListFragment
                && HomeTaps.page() != null && HomeTaps.shown("限免专区") != null);
        fixture.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDailyGroupShowsItsBooksAndItsMoreLiesClearOfItsTitle() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MediaActivity home = ServerFixture.startHomeSignedIn("u1").get();
        View decor = home.getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        openABookOf(decor, "LONG_AUDIO_DAILY_REC");
        HomeTaps.back(home);
        TitleStrip strip = shownGroup(decor, "LONG_AUDIO_DAILY_REC").getBinding().titleBar;
        View more = strip.findViewById(R.id.title_right_ly);
        ServerFixture.assertDrawnOnceSettled(strip.getTvTitle());
        ServerFixture.assertDrawnInWindow(more);
        Rect title = new Rect(), moreAt = new Rect();
        strip.getTvTitle().getGlobalVisibleRect(title);
        more.getGlobalVisibleRect(moreAt);
        assertFalse("更多 " + moreAt + " lies over the title " + title, Rect.intersects(title, moreAt));
        // a finger on 更多: the choice of the user's favourite tags
        View choice = openTagChoice(decor, more);
        for (String tag : new String[]{"Fiction", "History"}) {
            ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(choice, tag));
        }
        // it has its own ground, two tags picked by a finger look apart from the others, and 完成 (2个) saves them (the
        // tab shows their groups first); opened again, the two are unpicked, and 完成 (0个) saves none; 取消 closes it
        assertTrue("the choice has no ground of its own", choice.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) choice.getBackground()).getAlpha() == 0xFF);
        for (String tag : new String[]{"History", "Children"}) {
            fingerTap(choice.getRootView(), ServerFixture.shownText(choice, tag));
        }
        Bitmap drawn = Bitmap.createBitmap(choice.getWidth(), choice.getHeight(), Bitmap.Config.ARGB_8888);
        choice.draw(new Canvas(drawn));
        int[] grounds = new int[2];
        for (int i = 0; i < 2; i++) {
            TextView tag = (TextView) ServerFixture.shownText(choice, i == 0 ? "Fiction" : "History");
            ServerFixture.assertReadsOnItsGround(tag);
            int[] at = new int[2], from = new int[2];
            ((View) tag.getParent()).getLocationInWindow(at);
            choice.getLocationInWindow(from);
            grounds[i] = drawn.getPixel(at[0] - from[0] + 1, at[1] - from[1] + 1);
        }
        assertTrue("a picked tag looks as an unpicked one", grounds[0] != grounds[1]);
        saveTags(decor, choice, "完成 (2个)", "History");
        // opened again: the two saved tags are the picked ones; a finger on each unpicks it, and none are saved
        choice = openTagChoice(decor, more);
        for (String tag : new String[]{"History", "Children"}) {
            fingerTap(choice.getRootView(), ServerFixture.shownText(choice, tag));
        }
        saveTags(decor, choice, "完成 (0个)", "Fiction");
        // 取消 closes the choice
        choice = openTagChoice(decor, more);
        View cancel = ServerFixture.shownText(choice, "取消");
        ServerFixture.assertDrawnInWindow(cancel);
        fingerTap(choice.getRootView(), cancel);
        ServerFixture.waitFor(() -> tagChoice() == null);
        fixture.stop();
    }

    /** The choice of tags is open when its screen is made again (a rotation): the screen comes back, without it. */
    @Test
    public void theTagChoiceClosesWhenItsScreenIsMadeAgain() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new TagSelectDialog(800, Collections.emptyList()).show(screen.get().getSupportFragmentManager(), "ActivityResultDialog");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ActivityResultDialog"));
    }

    /** A finger on 更多: the choice of favourite tags, once it shows the server's tags. Its view. */
    private static View openTagChoice(View decor, View more) throws Exception {
        fingerTap(decor, more);
        ServerFixture.waitFor(() -> tagChoice() != null && ServerFixture.shownText(tagChoice().getView(), "Fiction") != null);
        return tagChoice().getView();
    }

    private static TagSelectDialog tagChoice() {
        Fragment shown = FragmentLauncher.getCurrentFragment().getChildFragmentManager().findFragmentByTag("ActivityResultDialog");
        return shown instanceof TagSelectDialog ? (TagSelectDialog) shown : null;
    }

    /** A finger on 完成 (it reads so, drawn in the window): the choice closes and the tab's first tag group is this. */
    private static void saveTags(View decor, View choice, String done, String firstTag) throws Exception {
        View confirm = ServerFixture.shownText(choice, done);
        ServerFixture.assertDrawnInWindow(confirm);
        ServerFixture.assertReadsOnItsGround((TextView) confirm);
        fingerTap(choice.getRootView(), confirm);
        ServerFixture.waitFor(() -> {
            RecyclerView list = ServerFixture.groupList(decor, "LONG_AUDIO_TAG_RECOMMEND");
            if (tagChoice() != null || list == null) {
                return false;
            }
            int first = ServerFixture.groupAt(list, "LONG_AUDIO_TAG_RECOMMEND");
            return list.findViewHolderForAdapterPosition(first) != null
                    && ServerFixture.shownText(list.findViewHolderForAdapterPosition(first).itemView, firstTag) != null;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVipGroupShowsItsBooksSignedOutAndOneOpens() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // signed out (an earlier test of this JVM may have signed in): the tab adds 会员精选
        UserManager.getInstance().logout();
        ServerFixture.pauseFramesAndPassClickGuard();
        View decor = ServerFixture.startHomeWithStoppedPlayer().get().getWindow().getDecorView();
        HomeTaps.throughGuide(decor);
        openABookOf(decor, "LONG_AUDIO_VIP_REC");
        fixture.stop();
    }

    /**
     * Audiobooks tab → the group of this module: two of its books (the server's) drawn in the window; a finger on the
     * first opens its chapters.
     */
    private static void openABookOf(View decor, String moduleId) throws Exception {
        HomeBaseDataView group = shownGroup(decor, moduleId);
        RecyclerView list = ServerFixture.groupList(decor, moduleId);
        ResourceGroup shown = (ResourceGroup) ((MultiTypeAdapter) list.getAdapter()).getItems().get(ServerFixture.groupAt(list, moduleId));
        String first = shown.list.get(0).resourceName, second = shown.list.get(1).resourceName;
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(group, first));
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(group, second));
        fingerTap(decor, ServerFixture.shownText(group, first));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.page() != null && HomeTaps.shown(first) != null);
    }

    /** The Audiobooks tab by a tap, its group of this module moved into view once it shows two books, as bound now. */
    private static HomeBaseDataView shownGroup(View decor, String moduleId) throws Exception {
        ServerFixture.tapTab(decor, "Audiobooks", () -> ServerFixture.groupList(decor, moduleId) != null);
        RecyclerView list = ServerFixture.groupList(decor, moduleId);
        int at = ServerFixture.groupAt(list, moduleId);
        // the user drags the tab's list until the group stands at its start
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at, 0);
        ServerFixture.waitFor(() -> !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(at) != null
                && list.findViewHolderForAdapterPosition(at).itemView instanceof HomeBaseDataView
                && ((HomeBaseDataView) list.findViewHolderForAdapterPosition(at).itemView).getBinding().recyclerView.getChildCount() >= 2);
        return (HomeBaseDataView) list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** A finger's tap at the view's middle, through the window, once the pages' click guard lets it pass. */
    private static void fingerTap(View decor, View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
