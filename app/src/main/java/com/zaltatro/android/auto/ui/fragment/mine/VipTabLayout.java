package com.zaltatro.android.auto.ui.fragment.mine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The row of VIP tabs over the account card. Behind the tabs that are not selected it paints the
 * unselected colour with rounded top corners; the corner on the selected tab's side stays square,
 * so the selected tab joins the card below. A single tab needs no background.
 */
public class VipTabLayout extends ConstraintLayout {

    private int unselectedTabColor;
    private int selectedPosition;
    private int tabCount;

    public VipTabLayout(Context context) {
        super(context);
    }

    public VipTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnselectedTabColor(int color) {
        unselectedTabColor = color;
        updateBackground();
    }

    /** position: 0 when the first visible tab is selected, 1 for a later one; count: visible tabs. */
    public void setSelectedPosition(int position, int count) {
        selectedPosition = position;
        tabCount = count;
        updateBackground();
    }

    private void updateBackground() {
        if (tabCount <= 1) {
            setBackground(null);
            return;
        }
        float r = 12 * getResources().getDisplayMetrics().density;
        float left = selectedPosition == 0 ? 0 : r;
        float right = selectedPosition == 0 ? r : 0;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(unselectedTabColor);
        bg.setCornerRadii(new float[]{left, left, right, right, 0, 0, 0, 0});
        setBackground(bg);
    }
}
