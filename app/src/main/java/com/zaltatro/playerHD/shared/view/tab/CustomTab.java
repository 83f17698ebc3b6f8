package com.zaltatro.playerHD.shared.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The row of tab buttons of the net pages (radio buttons, one checked).
 */
public class CustomTab extends RadioGroup {

    public CustomTab(Context context) {
        super(context);
    }

    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
