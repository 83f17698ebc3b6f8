/*
 * Clips a frame's children to a rounded rectangle the size of the view, with a 12 dp radius by
 * default that setRadius replaces.
 */
package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** A frame whose content is clipped to rounded corners. */
public class RoundFrameLayout extends FrameLayout {
    private float radius;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 dp in pixels: at density 2.0 the radius is 24 px.
        setRadius(12 * context.getResources().getDisplayMetrics().density);
    }

    /** Corner radius in px. */
    public void setRadius(float radius) {
        this.radius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The provider reads the field at each outline request, so the rounded rectangle
                // follows the view's current width and height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), RoundFrameLayout.this.radius);
            }
        });
        setClipToOutline(true);
        invalidateOutline();
    }
}
