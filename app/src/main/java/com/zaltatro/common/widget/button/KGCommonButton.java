/*
 * An AppCompatButton that adds nothing of its own; its three constructors pass context, attributes
 * and default style attribute straight to the parent, so it behaves exactly like that button.
 */
package com.zaltatro.common.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The common dialog button of the car screens.
 */
public class KGCommonButton extends AppCompatButton {

    public KGCommonButton(Context context) {
        super(context);
    }

    public KGCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGCommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
