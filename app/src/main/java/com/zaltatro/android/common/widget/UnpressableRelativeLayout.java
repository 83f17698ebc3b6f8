package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can be told to show no pressed state (a grid cell or divider row whose
 * background must not flash when touched).
 */
public class UnpressableRelativeLayout extends RelativeLayout {

    private boolean unPressable = false;

    public UnpressableRelativeLayout(Context context) {
        super(context);
    }

    public UnpressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnpressableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsUnPressable(boolean unPressable) {
        this.unPressable = unPressable;
        if (unPressable) {
            super.setPressed(false);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(!unPressable && pressed);
    }
}
