/*
 * A LinearLayoutManager with no behaviour of its own; both constructors pass their arguments
 * straight on, so layout, orientation and reversal work as in the parent.
 */
package com.zaltatro.common.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The list layout manager of the car lists.
 */
public class KGLinearLayoutManager extends LinearLayoutManager {

    public KGLinearLayoutManager(Context context) {
        super(context);
    }

    public KGLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
