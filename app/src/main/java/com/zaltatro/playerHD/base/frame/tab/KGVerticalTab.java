/*
 * Builds a vertical column of navigation rows, one per TabType value, when the layout finishes
 * inflating, and tags each row with its TabType. Clicks only report the tapped TabType to the
 * registered listener. The highlight and the dot indicator change only when a caller invokes
 * setSelectItem or setPointVisible, and both find rows by comparing tag strings.
 */
package com.zaltatro.playerHD.base.frame.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.shared.view.ViewFinder;

/**
 * 主框架中竖着排列的Tab标签
 */
public class KGVerticalTab extends LinearLayout implements View.OnClickListener {

    /**
     * Filled from TabType.values() in the constructor, so the rows follow the enum's declaration
     * order.
     */
    private TabType[] tabs;

    private OnTabItemListener listener;

    public KGVerticalTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        tabs = TabType.values();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        populateTabs();
    }

    /**
     * Clearing the children first means a second call rebuilds the column instead of appending
     * duplicate rows. Inflating with attachToRoot false takes layout params from this layout, and
     * the explicit addView then attaches each row.
     */
    protected void populateTabs() {
        removeAllViews();
        // tabs init
        for (TabType tab : tabs) {
            AssertUtils.notNull(tab);
            LogUtil.d("zlx_ui", "Frame Tab init: " + tab.getTitle());
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.kg_ui_main_nav_item,
                    this, false);
            TextView tv = (TextView) ViewFinder.find(itemView, R.id.kg_ui_main_nav_item_tv);
            tv.setText(tab.getTitle());
            ImageView iv = (ImageView) ViewFinder.find(itemView, R.id.kg_ui_main_nav_item_icon);
            iv.setImageResource(tab.getIconRes());
            itemView.setOnClickListener(this);
            itemView.setTag(tab);
            addView(itemView);
        }
    }

    /**
     * Rows are matched by the tag's string form, and only the first matching row is changed.
     * INVISIBLE keeps the dot's space, so the row layout does not shift.
     */
    public void setPointVisible(TabType type, boolean isShow) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag().toString().equals(type.toString())) {
                ViewFinder.find(getChildAt(i), R.id.kg_ui_main_nav_item_point).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
            }
        }
    }

    public void setOnTabItemListener(OnTabItemListener listener) {
        this.listener = listener;
    }

    /**
     * Every row gets either the selected or the unselected background, so one call also clears the
     * previous highlight.
     */
    public void setSelectItem(TabType tab) {
        int size = getChildCount();

        for (int i = 0; i < size; i++) {
            View v = getChildAt(i);
            if (v.getTag().toString().equals(tab.toString())) {
                v.setBackgroundResource(R.drawable.kg_ui_nav_item_selected_bg);
            } else {
                v.setBackgroundResource(R.drawable.kg_ui_nav_item_unselect_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in populateTabs is the TabType. With no listener registered, the click is
        // dropped and the highlight stays unchanged.
        TabType newTab = (TabType) v.getTag();

        if (listener != null) {
            listener.onTabItemClick(newTab);
        }
    }

    public interface OnTabItemListener {
        void onTabItemClick(TabType type);
    }
}
