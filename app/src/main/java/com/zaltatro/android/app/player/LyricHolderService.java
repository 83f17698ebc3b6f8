package com.zaltatro.android.app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.player.widget.ViewPagerItemLayout;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricView;

/**
 * The two player pages (current song and the next one swiped in, tags "0" and "1") and the
 * lyric on them. The current page's lyric views take the lyric from LyricManager; the calls
 * on the lyric (visibility, margins, colour, size, full screen, the "search lyric" tip of the
 * fail mode) go to both pages so the page swiped in looks the same.
 */
public class LyricHolderService {

    private final Context context;
    private final ViewPagerItemLayout[] pages = new ViewPagerItemLayout[2];
    private int current = 0;
    private LyricView.OnRowLongClickListener rowLongClickListener;

    /**
     * lyricClickListener gets the taps on the lyric views, searchClickListener the taps on
     * the "search lyric" tip.
     */
    public LyricHolderService(Context context, View.OnClickListener lyricClickListener,
            View.OnClickListener searchClickListener) {
        this.context = context;
        for (int i = 0; i < pages.length; i++) {
            ViewPagerItemLayout page = new ViewPagerItemLayout(context);
            page.setTag(String.valueOf(i));
            page.getLyricView().setOnClickListener(lyricClickListener);
            page.getMiniLyricView().setOnClickListener(lyricClickListener);
            page.setSearchOnClickListener(searchClickListener);
            page.hideSearch();
            pages[i] = page;
        }
        pages[current].addLyricViews();
    }

    public View[] getPages() {
        return pages;
    }

    /** The page with this tag is now in front: its lyric views take the lyric. */
    public void setCurrentPage(String tag) {
        int index = "1".equals(tag) ? 1 : 0;
        if (index != current) {
            pages[current].removeLyricViews();
            current = index;
        }
    }

    /** The page in front. */
    public ViewPagerItemLayout getLyricPanel() {
        return pages[current];
    }

    public ViewPagerItemLayout getLyricContainer() {
        return pages[current];
    }

    /** The page not in front is emptied for the next song. */
    public void resetPages() {
        for (int i = 0; i < pages.length; i++) {
            if (i != current) {
                pages[i].removeLyricViews();
                pages[i].reset();
            }
        }
    }

    /** The front page's lyric views are given the current lyric again. */
    public void refreshLyric() {
        pages[current].addLyricViews();
        LyricManager.getInstance().refresh();
    }

    public void refresh() {
        for (ViewPagerItemLayout page : pages) {
            page.getLyricView().refresh();
            page.getMiniLyricView().refresh();
        }
    }

    /** Both pages without a lyric (a new one is asked for). */
    public void resetLyric() {
        for (ViewPagerItemLayout page : pages) {
            page.clearLyricData();
        }
    }

    public boolean hasLyric() {
        return pages[current].getLyricView().hasLyric();
    }

    /** Whether a lyric view of the front page is on screen. */
    public boolean isShowing() {
        ViewPagerItemLayout page = pages[current];
        return page.getLyricView().getVisibility() == View.VISIBLE
                || page.getMiniLyricView().getVisibility() == View.VISIBLE;
    }

    public void startAnimation(Animation animation) {
        pages[current].startMiniLyricAnimation(animation);
    }

    /** Visibility (View.VISIBLE / INVISIBLE) of the full lyric and of the two-line lyric. */
    public void setLyricVisibility(int slideVisibility, int miniVisibility) {
        for (ViewPagerItemLayout page : pages) {
            page.setSlideLyricVisibility(slideVisibility);
            page.setSlideLyricShadowVisibility(slideVisibility);
            page.setMiniLyricVisibility(miniVisibility);
            page.setMiniLyricShadowVisibility(miniVisibility);
        }
    }

    /** No lyric for the song: the "search lyric" tip shows instead. */
    public void enterFailMode() {
        for (ViewPagerItemLayout page : pages) {
            page.showSearch();
        }
    }

    public void exitFailMode() {
        for (ViewPagerItemLayout page : pages) {
            page.hideSearch();
        }
    }

    public void enterFullScreen(Activity activity) {
        for (ViewPagerItemLayout page : pages) {
            page.setSlideLyricFullScreen();
        }
    }

    public void exitFullScreen() {
        for (ViewPagerItemLayout page : pages) {
            page.shrinkSlideLyric(context);
        }
    }

    /** Margins of the full lyric and the text size of both lyrics, in pixels. */
    public void setLayout(int left, int top, int right, int bottom, int textSize) {
        for (ViewPagerItemLayout page : pages) {
            RelativeLayout.LayoutParams lp = page.getSlideLyricLayoutParams();
            lp.setMargins(left, top, right, bottom);
            page.setSlideLyricLayoutParams(lp);
            page.setLyricTextSize(textSize);
        }
    }

    /** The two-line lyric sits this far above the bottom (lifted over the open menu). */
    public void setBottomMargin(int bottomMargin) {
        for (ViewPagerItemLayout page : pages) {
            RelativeLayout.LayoutParams lp = page.getMiniLyricLayoutParams();
            lp.bottomMargin = bottomMargin;
            page.setMiniLyricLayoutParams(lp);
        }
    }

    public void setTopMargin(int topMargin) {
        for (ViewPagerItemLayout page : pages) {
            RelativeLayout.LayoutParams lp = page.getSlideLyricLayoutParams();
            lp.topMargin = topMargin;
            page.setSlideLyricLayoutParams(lp);
        }
    }

    public void setRowMargin(float rowMargin) {
        for (ViewPagerItemLayout page : pages) {
            page.setLyricRowMargin(rowMargin);
        }
    }

    public void setTextSize(float textSize) {
        for (ViewPagerItemLayout page : pages) {
            page.setLyricTextSize(textSize);
        }
    }

    public void setLyricColor(int color) {
        for (ViewPagerItemLayout page : pages) {
            page.setSlideLyricFontColor(color);
            page.setSlideMiniLyricFontColor(color);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap, boolean animate) {
        pages[current].setBackgroundBitmap(bitmap, animate);
    }

    /** How far the front page is dragged (share of its width); the lyric fades with it. */
    public void setScrollOffset(float offset, boolean dragging) {
        pages[current].dispatchLyricTouch(offset, dragging);
    }

    public void setOffset(float offset, boolean dragging) {
        setScrollOffset(offset, dragging);
    }

    public void setOnRowLongClickListener(LyricView.OnRowLongClickListener listener) {
        rowLongClickListener = listener;
        for (ViewPagerItemLayout page : pages) {
            page.getLyricView().setOnRowLongClickListener(listener);
            page.getMiniLyricView().setOnRowLongClickListener(listener);
        }
    }

    /**
     * A long press at y of the front page: on a lyric, the row there goes to the row listener
     * (onRow false: no lyric row to take, nothing happens).
     */
    public void onLongPress(float y, boolean onRow) {
        if (!onRow || rowLongClickListener == null) {
            return;
        }
        ViewPagerItemLayout page = pages[current];
        LyricView view = page.getLyricView().getVisibility() == View.VISIBLE
                ? page.getLyricView() : page.getMiniLyricView();
        view.performRowLongClick(y - view.getTop());
    }
}
