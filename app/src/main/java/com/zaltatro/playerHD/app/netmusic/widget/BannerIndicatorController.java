/*
 * Turns a RadioGroup into a tab bar or a page indicator by filling it with radio buttons built
 * from a TabBarStyle. setTabs keeps the items and adds one labelled button for each. setCount adds
 * unlabelled buttons and keeps no items. A checked-change listener installed in the constructor
 * maps the checked button's index back to its item and reports it, so selection events reach the
 * listener only in tab mode.
 */
package com.zaltatro.playerHD.app.netmusic.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a RadioGroup with one radio button per tab item (or per page, as a banner's page
 * indicator) in the set style, and tells which item was selected.
 */
public class BannerIndicatorController {

    /** A tab: its label. */
    public static class TabItem {
        public final String text;

        public TabItem(String text) {
            this.text = text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(RadioButton button, TabItem tabData);
    }

    /** How the tab buttons look: layout params, padding, text colour and background. */
    public static class TabBarStyle {
        public LinearLayout.LayoutParams tabLayoutParams;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        int textColorRes;
        int backgroundRes;
        float textSizeSp = 16f;

        public TabBarStyle setTabPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        /**
         * Same as setTabPadding. The values are pixels, since they go straight to setPadding.
         */
        public TabBarStyle setPadding(int left, int top, int right, int bottom) {
            return setTabPadding(left, top, right, bottom);
        }

        public TabBarStyle setTextColorRes(int colorRes) {
            textColorRes = colorRes;
            return this;
        }

        public TabBarStyle setBackgroundRes(int drawableRes) {
            backgroundRes = drawableRes;
            return this;
        }
    }

    public static class TabBarStyleFactory {
        /** Buttons that share the group's width. */
        public static TabBarStyle createDefault(Context context) {
            TabBarStyle style = new TabBarStyle();
            // Width 0 with weight 1 gives every button an equal share of the group's width.
            style.tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            return style;
        }
    }

    public final RadioGroup radioGroup;
    private final Context context;
    private TabBarStyle style;
    private final List<TabItem> tabs = new ArrayList<TabItem>();
    private OnTabSelectedListener listener;

    public BannerIndicatorController(Context context, RadioGroup radioGroup) {
        this.context = context;
        this.radioGroup = radioGroup;
        this.style = TabBarStyleFactory.createDefault(context);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // A button's position among the group's children is its index in tabs, because
                // setTabs adds one button per item, in order.
                int index = group.indexOfChild(button);
                // These checks drop events for buttons beyond the item list. After setCount that
                // is every button, since tabs is empty.
                if (listener != null && button instanceof RadioButton && index >= 0 && index < tabs.size()) {
                    listener.onTabSelected((RadioButton) button, tabs.get(index));
                }
            }
        });
    }

    /**
     * Only buttons created afterwards use the new style; existing buttons keep theirs until
     * setTabs or setCount rebuilds them.
     */
    public void setStyle(TabBarStyle style) {
        this.style = style;
    }

    /** The style the next setTabs uses; change it in place. */
    public TabBarStyle getTabConfig() {
        return style;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<? extends TabItem> items) {
        // The item list and the buttons are rebuilt together so their indexes stay aligned; null
        // items leave an empty bar.
        tabs.clear();
        if (items != null) {
            tabs.addAll(items);
        }
        radioGroup.removeAllViews();
        for (TabItem item : tabs) {
            radioGroup.addView(createButton(item.text));
        }
    }

    /** As a page indicator: one unlabelled button per page. */
    public void setCount(int count) {
        tabs.clear();
        radioGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
            radioGroup.addView(createButton(null));
        }
    }

    /**
     * Checking a button here goes through the group's checked-change listener, so in tab mode it
     * also reports the selection. Out-of-range indexes are ignored.
     */
    public void selectTab(int index) {
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }
    }

    private RadioButton createButton(String text) {
        RadioButton button = new RadioButton(context);
        // Each button gets a fresh unique id, because the group reports the checked button by id
        // and the listener looks it up with findViewById.
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSizeSp);
        button.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        // A resource of 0 means none was set, so the platform's default colour and background
        // stay.
        if (style.textColorRes != 0) {
            button.setTextColor(context.getResources().getColorStateList(style.textColorRes));
        }
        if (style.backgroundRes != 0) {
            button.setBackgroundResource(style.backgroundRes);
        }
        if (style.tabLayoutParams != null) {
            // Each button gets its own copy of the style's params, so no two views share one
            // LayoutParams object.
            button.setLayoutParams(new LinearLayout.LayoutParams(style.tabLayoutParams));
        }
        return button;
    }
}
