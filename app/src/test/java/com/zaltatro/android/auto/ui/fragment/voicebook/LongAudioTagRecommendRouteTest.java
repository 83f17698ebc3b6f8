package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A signed-in user's Audiobooks tab loads once and shows the tag recommendations (a group per tag, its programs) under
 * its 每日推荐 group, and its hot-rank cards' tags (TOP1, TOP2) read on their ground; a program of the first tag opens its
 * chapters, and its first chapter's player page draws its lyric rows apart. The cards at its top fill the two rows of its
 * head, each with its picture and its words on one line (the VIP card's 开通 reading on the card, the free card's book
 * name on two at most, its first words shown, on a ground it reads on, its 限免专区 and 免费听 reading on its cover), and
 * a finger at the free card's middle opens 限免专区.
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
        int[] at = new int[2];
        free.getLocationInWindow(at);
        float x = at[0] + free.getWidth() / 2f, y = at[1] + free.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof ResourceListFragment
                && HomeTaps.page() != null && HomeTaps.shown("限免专区") != null);
        fixture.stop();
    }
}
