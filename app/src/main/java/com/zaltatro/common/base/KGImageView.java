/*
 * An AppCompatImageView subclass with no behaviour of its own: each of its three constructors
 * hands its arguments unchanged to the matching superclass constructor, so it inflates and draws
 * as a plain image view.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the list and card layouts.
 */
public class KGImageView extends AppCompatImageView {

    public KGImageView(Context context) {
        super(context);
    }

    public KGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
