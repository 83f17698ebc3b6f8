package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.TabPageIndicator;

import java.util.List;

/**
 * The tab row over a group of result pages: the common tab indicator, titled by string
 * resources; a click selects a tab and tells the listener its index.
 */
public class GroupTabPageIndicator extends TabPageIndicator {

    public GroupTabPageIndicator(Context context) {
        super(context);
    }

    public GroupTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTitles(List<Integer> titleIds) {
        setTabArrays(titleIds);
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        setOnTabSelectedListener(listener);
    }
}
