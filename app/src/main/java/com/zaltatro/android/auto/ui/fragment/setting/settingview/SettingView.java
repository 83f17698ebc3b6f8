/*
 * Shows a titled section of setting rows: setTitleAndItems builds one SettingItemView per
 * SettingItem in a vertical content layout and keeps the list, so refreshItems can rebind rows by
 * position after the beans change. findItemView finds the row bound to a given bean by identity,
 * for callers that need to update a single row, such as setting its switch.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.playerHD.R;

import java.util.List;

public class SettingView extends ConstraintLayout {
    private TextView titleView;
    private LinearLayout contentLayout;
    private List<SettingItem> itemBeans;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_setting_view, this, true);

        contentLayout = findViewById(R.id.ll_setting_content);
        titleView = findViewById(R.id.tv_setting_title);
    }

    public List<SettingItem> getSettingItemBeans() {
        return itemBeans;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    public void setTitleAndItems(String title, List<SettingItem> itemBeans) {
        this.itemBeans = itemBeans;
        titleView.setText(title);
        // Replaces any rows from an earlier call.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        // Changes the caller's last bean so its row hides the bottom line; the list must be
        // non-null.
        if (itemBeans.size() > 0) {
            itemBeans.get(itemBeans.size() - 1).setBottomLineVisible(false);
        }
        for (SettingItem settingItemBean : itemBeans) {
            SettingItemView itemView = new SettingItemView(getContext());
            itemView.setSettingItemBean(settingItemBean);
            // Row order in the layout matches list order, which refreshItems relies on.
            contentLayout.addView(itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // 查找绑定了指定数据项的子视图
    public SettingItemView findItemView(SettingItem bean) {
        // Compares by reference, so an equal but separate SettingItem object is not found, and the
        // method returns null when no row matches.
        if (bean != null && contentLayout != null) {
            int count = contentLayout.getChildCount();
            for (int i = 0; i < count; ++i) {
                // Each child is taken to be a SettingItemView, since setTitleAndItems adds only
                // those.
                SettingItemView itemView = (SettingItemView) contentLayout.getChildAt(i);
                if (itemView.getSettingItemBean() == bean) {
                    return itemView;
                }
            }
        }
        return null;
    }

    public void refreshItems() {
        // A missing or empty list, or no rows, leaves nothing to refresh.
        if (contentLayout.getChildCount() == 0 || CollectionUtils.isEmpty(itemBeans)) return;

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            // Rebinds row i to bean i of the current list; the list must hold at least as many
            // beans as there are rows, and beans beyond the row count get no row. The last-row
            // bottom-line flag is not recalculated here.
            SettingItem settingItemBean = itemBeans.get(i);
            SettingItemView itemView = (SettingItemView) contentLayout.getChildAt(i);
            itemView.setSettingItemBean(settingItemBean);
        }
    }
}
