package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List whose header stretches when the list is pulled down past its top; pages follow the pull
 * through OnPullListener (width and extra height of the header).
 */
public class PullDownHeadListView extends ListView {

    /** The header's size while it is pulled: w its width, h the extra height. */
    public interface OnPullListener {
        void onPull(int w, int h);
    }

    public PullDownHeadListView(Context context) {
        super(context);
    }

    public PullDownHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownHeadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
