package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The app's RelativeLayout, base of its skinned relative layouts.
 */
public class KGRelativeLayout extends RelativeLayout {

    public KGRelativeLayout(Context context) {
        super(context);
    }

    public KGRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
