package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The search box of the search pages: its drop-down (the search history, then the hints) shows
 * even while the box is empty.
 */
public class KGAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public KGAutoCompleteTextView(Context context) {
        super(context);
    }

    public KGAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
