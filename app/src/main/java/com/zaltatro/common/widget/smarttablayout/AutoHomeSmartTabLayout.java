/*
 * Styles a ViewPager2 tab strip whose TextView tabs can each have their own colors, read from a
 * map keyed by tab position and resolved through the skin manager. Page selection, color refreshes
 * and tab creation all go through updateTabStyle or applyTabColors, which set each tab's size,
 * color, gradient and boldness. Tabs without a map entry use the inherited default color. Flings
 * are slowed to a fifth.
 */
package com.zaltatro.common.widget.smarttablayout;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zaltatro.common.utils.KGLog;

import java.util.HashMap;

import skin.SkinResourceManager;

/**
 * 首页Tab栏，可按位置配置选中时的渐变色和未选中时的颜色
 */
public class AutoHomeSmartTabLayout extends ViewPager2TabLayout {
    private static final String TAG = "AutoHomeSmartTabLayout";
    /**
     * The setter stores the caller's map by reference, so later edits to it show on the next
     * restyle. When null, every tab uses the inherited colors.
     */
    protected HashMap<Integer, ColorfulTabItem> colorfulTabItemMap;

    public AutoHomeSmartTabLayout(Context context) {
        this(context, null);
    }

    public AutoHomeSmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHomeSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All tabs are bold by default, so applyBoldText writes the fake-bold flag for selected
        // and unselected tabs alike.
        allTabTextBold = true;
    }

    @Override
    public void fling(int velocityX) {
        // Integer division slows the scroll after a swipe, e.g. 5000 px/s becomes 1000.
        super.fling(velocityX / 5);
    }

    /**
     * defaultColor is the base text color under the gradient, startColor and endColor bound the
     * selected gradient, and unSelColor colors unselected text.
     */
    public static class ColorfulTabItem {
        @ColorInt
        public int defaultColor;
        @ColorInt
        public int startColor;
        @ColorInt
        public int endColor;

        @ColorInt
        public int unSelColor;

        public ColorfulTabItem(int defaultColor, int startColor, int endColor, int unSelColor) {
            this.defaultColor = defaultColor;
            this.startColor = startColor;
            this.endColor = endColor;
            this.unSelColor = unSelColor;
        }
    }

    public void setColorfulTabItemHashMap(HashMap<Integer, ColorfulTabItem> colorfulTabItemHashMap) {
        this.colorfulTabItemMap = colorfulTabItemHashMap;
    }

    private void applyBoldText(TextView label, boolean isForceBold) {
        if ((allTabTextBold || isForceBold) && label != null) {
            // The value written is allTabTextBold, so the force flag only decides whether anything
            // is written.
            label.getPaint().setFakeBoldText(allTabTextBold);
        }
    }

    /**
     * The gradient spans x=0 to text size times character count, e.g. 40px text with 4 characters
     * runs 0 to 160px, and CLAMP keeps endColor past that; while set, the shader paints over the
     * plain text color.
     */
    private void applyGradient(TextView label, int startColor, int endColor) {
        // 创建一个水平渐变
        Shader shader = new LinearGradient(0, 0, label.getPaint().getTextSize() * label.getText().length(), 0, startColor, endColor, Shader.TileMode.CLAMP);
        label.getPaint().setShader(shader);
        label.invalidate();
    }

    /**
     * 改变显示的样式
     *
     * @param selectedPosition 当前选中的
     * @param index            更新的位置
     */
    private void updateTabStyle(int selectedPosition, final int index) {
        View tab = getTabView(index);
        if (tab instanceof TextView) {
            TextView label = (TextView) getTabView(index);
            if (selectedPosition == index) {
                //选中
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, selTextSize);
                applyTabColors(label, index);
                applyBoldText(label, true);
            } else {
                //未选中
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelTextSize);
                applyBoldText(label, false);
                ColorfulTabItem item = null;
                if (colorfulTabItemMap != null && colorfulTabItemMap.get(index) != null) {
                    item = colorfulTabItemMap.get(index);
                }
                if (item != null) {
                    label.setTextColor(SkinResourceManager.getInstance().resolveColor(item.unSelColor));
                    // Removes the gradient left from when this tab was selected, which would
                    // otherwise paint over unSelColor. Tabs without an entry keep their current
                    // color.
                    label.getPaint().setShader(null);
                    label.invalidate();
                }
            }
        }
    }

    private void applyTabColors(TextView label, int position) {
        ColorfulTabItem item = null;
        if (colorfulTabItemMap != null && colorfulTabItemMap.get(position) != null) {
            item = colorfulTabItemMap.get(position);
        }
        if (item != null) {
            int defaultTextColor = SkinResourceManager.getInstance().resolveColor(item.defaultColor);
            label.setTextColor(defaultTextColor);
            applyGradient(label, SkinResourceManager.getInstance().resolveColor(item.startColor), SkinResourceManager.getInstance().resolveColor(item.endColor));
        } else {
            // This reads the inherited defaultTextColor field, because the local variable of that
            // name exists only in the branch above.
            label.setTextColor(defaultTextColor);
            label.setSelected(true);
        }
    }

    @Override
    protected void onPageSelectedTab(int position) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onPageSelectedTab: position=" + position + ";allTabTextBold=" + allTabTextBold);
        }
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            updateTabStyle(position, i);
            tabStrip.getChildAt(i).setSelected(position == i);
        }
    }

    @Override
    public void updateTabColors() {
        // Base coloring runs first so the per-tab styles below override it.
        super.updateTabColors();
        int selectedTab = getCurrentTab();
        int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            updateTabStyle(selectedTab, i);
        }
    }

    @Override
    protected View createTabView(CharSequence title, final int position) {
        View tabSmall = super.createTabView(title, position);
        if (tabSmall instanceof TextView) {
            // Only the current tab is colored on creation. Other tabs keep the base styling until
            // the next restyle.
            if (getCurrentTab() == position) {
                applyTabColors((TextView) tabSmall, position);
            }
        }
        return tabSmall;
    }
}
