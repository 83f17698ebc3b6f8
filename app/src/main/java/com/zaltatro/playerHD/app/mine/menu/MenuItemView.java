/*
 * Composite menu row that inflates its own layout into itself and offers setters for an icon, a
 * label, a count text and a highlight dot. Both constructors run the same inflation, so the child
 * views exist as soon as the object is built and the setters can be called at once. The dot starts
 * hidden and is shown only for a positive count.
 */
package com.zaltatro.playerHD.app.mine.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.shared.view.ViewFinder;

/**
 * 菜单项
 */
public class MenuItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView labelView;
    private TextView numView;
    private View pointView;

    public MenuItemView(Context context) {
        super(context);
        initViews();
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing true attaches the inflated children directly under this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_mine_menu_item_layout, this, true);
        iconView = (ImageView) ViewFinder.findView(this, R.id.kg_mine_menu_item_icon);
        labelView = (TextView) ViewFinder.findView(this, R.id.kg_mine_menu_item_label);
        numView = (TextView) ViewFinder.findView(this, R.id.kg_mine_menu_item_num);
        pointView = ViewFinder.findView(this, R.id.kg_mine_menu_item_point);
        // INVISIBLE rather than GONE, so the dot still takes its space and the row does not shift
        // when it appears.
        pointView.setVisibility(View.INVISIBLE);
    }

    /**
     * 图标
     */
    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    /**
     * 标签
     */
    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * 数量
     */
    public void setNumText(String num) {
        numView.setText(num);
    }

    /**
     * 高亮标记
     * 
     * @param showCount
     *            大于0时显示高亮标记，否则隐藏
     */
    public void setHighPointCount(int showCount) {
        // For example, 3 shows the dot while 0 or -1 hides it; the count itself is never
        // displayed.
        pointView.setVisibility(showCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
