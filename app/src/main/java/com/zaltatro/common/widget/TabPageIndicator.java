/*
 * Rebuilds every tab from scratch each time a title list is set: each tab is a frame holding a
 * centred text view and a small red oval, and all tabs get equal weight in the row. The selected
 * index lives in current and shows only through text colour, which applyColors repaints from the
 * skin colour for the selected tab and grey for the rest. A click marks the tab and then tells the
 * listener; setCurrentItem alone marks it without telling. Index-taking setters ignore any index
 * outside the built tabs.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs (text from string ids or strings); the selected one is drawn in the skin
 * colour, each tab may show a red dot, and the listener hears which tab was clicked.
 */
public class TabPageIndicator extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /**
     * Parallel lists: tabs and dots share one index per cell and are cleared and refilled
     * together.
     */
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int current;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Tabs titled by string resource ids. */
    public void setTabArrays(List<Integer> titleIds) {
        List<String> titles = new ArrayList<>();
        for (Integer id : titleIds) {
            titles.add(getContext().getString(id));
        }
        setTabWithStringList(titles);
    }

    public void setTabWithStringList(List<String> titles) {
        removeAllViews();
        tabs.clear();
        dots.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final so each click handler keeps its own position.
            final int index = i;
            FrameLayout cell = new FrameLayout(getContext());
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = dp(10);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Colours change before the listener runs, so getCurrentItem already returns
                    // the new index inside the callback.
                    setCurrentItem(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            // A 6dp dot in the cell's top end corner, inset 6dp from the top and the end.
            FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
            dotLp.setMargins(0, dp(6), dp(6), 0);
            cell.addView(dot, dotLp);
            // Width 0 with weight 1 splits the row evenly: three tabs each take a third.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            dots.add(dot);
        }
        // Keeps the old selection across rebuilds but clamps it: with current at 4 and two new
        // tabs it becomes 1; with no tabs it becomes 0.
        current = Math.min(current, Math.max(0, tabs.size() - 1));
        applyColors();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the tab selected (the listener is not told). */
    public void setCurrentItem(int index) {
        if (index >= 0 && index < tabs.size()) {
            current = index;
            applyColors();
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setTabTitle(int index, String title) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(title);
        }
    }

    public void setTabRedDotVisible(int index, boolean visible) {
        if (index >= 0 && index < dots.size()) {
            dots.get(index).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Takes the current skin colour for the selected tab. */
    public void updateSkin(Context context) {
        applyColors();
    }

    private void applyColors() {
        // Read fresh on each call, so calling updateSkin after a skin change repaints the selected
        // tab.
        int selected = SkinManager.getSkinColor();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? selected : 0xFF666666);
        }
    }

    private int dp(int v) {
        // Rounds rather than truncates: 6dp at density 1.5 is 9 px, and 10dp at 1.75 is 17.5,
        // which rounds to 18.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
