/*
 * Keeps a row of text tabs in a horizontal scroll view, built either from a pager adapter's page
 * titles or from a given list of titles. setTabArrays rebuilds the strip; selectTab then restyles
 * every tab through updateTabColors and scrolls the chosen one toward the middle. When following a
 * pager, one listener per pager scrolls the strip as pages slide and reselects on page changes,
 * while a tab click moves the pager. Small tag texts are drawn over tabs after the children, keyed
 * by position.
 */
package com.zaltatro.common.widget.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.common.base.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A scrolling strip of text tabs. It follows a pager (setViewPager) or holds tabs given as titles
 * (setTabArrays); the selected tab is styled apart and kept in view.
 */
public class SmartTabLayout extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClicked(View tab, int position);
    }

    /**
     * Holds the tab views in position order; child index equals tab position, which selectTab,
     * scrollToTab and the tag drawing rely on.
     */
    protected final LinearLayout tabStrip;
    protected boolean allTabTextBold;
    protected boolean selectTextBold;
    /**
     * Text sizes are in px. Both start at 18sp converted with scaledDensity, so the selected tab
     * differs in size only after setTabViewSelectTextSize.
     */
    protected float selTextSize;
    protected float unSelTextSize;
    protected int defaultTextColor = Color.parseColor("#99FFFFFF");
    protected int selectedTextColor = Color.WHITE;

    private final int tabPadding;
    /**
     * Tag texts keyed by tab position; they are cleared whenever the tabs are rebuilt, so tags
     * must be set again after setTabArrays.
     */
    private final SparseArray<String> tagTexts = new SparseArray<>();
    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean distributeEvenly;
    private int currentTab;
    private ViewPager viewPager;
    /**
     * One listener for each pager ever attached, held with weak keys so a dropped pager can be
     * collected; a listener acts only while its pager is the current viewPager.
     */
    private final Map<ViewPager, ViewPager.OnPageChangeListener> pageListeners = new WeakHashMap<>();
    private OnTabClickListener onTabClickListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip stretch to at least the view's width, which evenly
        // distributed tabs need in order to share it.
        setFillViewport(true);
        float density = context.getResources().getDisplayMetrics().density;
        tabPadding = (int) (16 * density);
        unSelTextSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        selTextSize = unSelTextSize;
        tagPaint.setColor(Color.WHITE);
        tagPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Follows the pager: one tab per page title; a click switches the page. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        // A pager seen before keeps its old listener instead of getting a second one, so switching
        // back and forth does not stack listeners.
        if (!pageListeners.containsKey(pager)) {
            ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                // Compares against the field viewPager, not the pager it was made for, so after
                // setViewPager with another pager or with null, the listeners of earlier pagers
                // fall silent.
                private boolean isActive() {
                    return pageListeners.get(viewPager) == this;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (isActive()) {
                        // Follows the slide: at position 2 with offset 0.5, the strip scrolls as
                        // if tab 2 were moved half its width to the right.
                        scrollToTab(position, positionOffset);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageChanged(int position, boolean smoothScroll) {
                    if (isActive()) {
                        selectTab(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            pageListeners.put(pager, listener);
            pager.addOnPageChangeListener(listener);
        }
        // Taken before the rebuild, so the tab matching the pager's page is the one styled and
        // scrolled to.
        currentTab = pager.getCurrentItem();
        setTabArrays(pageTitles(pager.getAdapter()));
    }

    /**
     * One title per page, with a null title turned into an empty string; anything other than a
     * PagerAdapter, null included, gives no titles.
     */
    protected static List<CharSequence> pageTitles(Object adapter) {
        List<CharSequence> titles = new ArrayList<>();
        if (adapter instanceof PagerAdapter) {
            PagerAdapter pagerAdapter = (PagerAdapter) adapter;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                CharSequence title = pagerAdapter.getPageTitle(i);
                titles.add(title == null ? "" : title);
            }
        }
        return titles;
    }

    /** Replaces the tabs with one per title. */
    public void setTabArrays(List<? extends CharSequence> titles) {
        tabStrip.removeAllViews();
        tagTexts.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                final int position = i;
                View tab = createTabView(titles.get(i), position);
                // The position is captured per tab, so each click reports that tab's own index.
                tab.setOnClickListener(v -> onTabClick(v, position));
                // Even distribution uses width 0 with weight 1, so every tab gets the same share;
                // otherwise each tab is as wide as its text plus padding.
                LinearLayout.LayoutParams lp = distributeEvenly
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tabStrip.addView(tab, lp);
            }
        }
        // Keeps the selection in range after the tab count shrinks: with 3 tabs and currentTab 5
        // it goes back to 0. An empty list also leaves 0, and the scroll then finds no tab.
        if (currentTab >= tabStrip.getChildCount()) {
            currentTab = 0;
        }
        selectTab(currentTab);
    }

    protected void onTabClick(View tab, int position) {
        // Without a pager, a click only reaches the listener and does not change the selection by
        // itself.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        if (onTabClickListener != null) {
            onTabClickListener.onTabClicked(tab, position);
        }
    }

    protected View createTabView(CharSequence title, int position) {
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setPadding(tabPadding, 0, tabPadding, 0);
        label.setFocusable(true);
        // Styled for currentTab as it stands during the rebuild; setTabArrays restyles all tabs
        // right after anyway.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, position == currentTab ? selTextSize : unSelTextSize);
        label.setTextColor(position == currentTab ? selectedTextColor : defaultTextColor);
        label.getPaint().setFakeBoldText(allTabTextBold || (selectTextBold && position == currentTab));
        label.setSelected(position == currentTab);
        return label;
    }

    /** Marks the tab as selected without touching a pager. */
    public void setCurrentSelectedTab(int position) {
        selectTab(position);
    }

    protected void selectTab(int position) {
        // Set first, because updateTabColors reads currentTab to decide which tab looks selected.
        currentTab = position;
        onPageSelectedTab(position);
        scrollToTab(position, 0f);
    }

    /** Restyles every tab for the selected position. */
    protected void onPageSelectedTab(int position) {
        updateTabColors();
    }

    public void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            // Tabs that are not TextViews, such as ones a subclass's createTabView might return,
            // only get the selected flag.
            if (tab instanceof TextView) {
                TextView label = (TextView) tab;
                label.setTextColor(selected ? selectedTextColor : defaultTextColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selTextSize : unSelTextSize);
                label.getPaint().setFakeBoldText(allTabTextBold || (selectTextBold && selected));
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setTabViewSelectTextBold(boolean bold) {
        selectTextBold = bold;
        updateTabColors();
    }

    /** Text size in px of the tabs not selected. */
    public void setTabViewTextSize(float px) {
        // Applied to the existing tabs at once through updateTabColors.
        unSelTextSize = px;
        updateTabColors();
    }

    /** Text size in px of the selected tab. */
    public void setTabViewSelectTextSize(float px) {
        selTextSize = px;
        updateTabColors();
    }

    /** Tabs share the width equally; applies to tabs made from now on. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Existing tabs keep their layout params until setTabArrays runs again.
        this.distributeEvenly = distributeEvenly;
    }

    public void setGravity(int gravity) {
        // Aligns the tabs inside the strip, not the scroll view itself.
        tabStrip.setGravity(gravity);
    }

    /** Shows a small tag at the top right of the tab; null or empty removes it. */
    public void setTagText(int position, String text) {
        // Removing a position that has no tag does nothing, since SparseArray.remove ignores
        // absent keys.
        if (text == null || text.isEmpty()) {
            tagTexts.remove(position);
        } else {
            tagTexts.put(position, text);
        }
        // Tags are painted in dispatchDraw, so a redraw is enough to show the change.
        invalidate();
    }

    /** Scrolls so the tab, moved on by the given part of its width, stands in view. */
    public void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int offset = (int) (positionOffset * tab.getWidth());
        // Centres the tab: with tab left 300, width 100, offset 0.5 and view width 400, the target
        // is 300 + 50 - 150 = 200.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Clamped at 0, so tabs near the start do not ask for a negative scroll;
        // HorizontalScrollView's scrollTo keeps the upper end within the content.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the tags sit on top; tags for positions with no tab are
        // skipped.
        for (int i = 0; i < tagTexts.size(); i++) {
            View tab = tabStrip.getChildAt(tagTexts.keyAt(i));
            if (tab != null) {
                String text = tagTexts.valueAt(i);
                // The right edge of the text lines up with the tab's right edge. Ascent is
                // negative, so subtracting it puts the top of the text at the top of the tab.
                float x = tabStrip.getLeft() + tab.getRight() - tagPaint.measureText(text);
                float y = tabStrip.getTop() + tab.getTop() - tagPaint.ascent();
                canvas.drawText(text, x, y, tagPaint);
            }
        }
    }
}
