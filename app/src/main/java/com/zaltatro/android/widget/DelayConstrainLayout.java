package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Root ConstraintLayout of the player page (its background colour follows the song). */
public class DelayConstrainLayout extends ConstraintLayout {
    public DelayConstrainLayout(Context context) {
        super(context);
    }

    public DelayConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
