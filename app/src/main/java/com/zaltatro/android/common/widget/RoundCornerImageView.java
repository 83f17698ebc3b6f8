/*
 * Rounds the image by clipping the view to its outline, not by changing the picture, so any
 * drawable set on it is clipped the same way.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** ImageView whose picture is clipped to rounded corners. */
public class RoundCornerImageView extends ImageView {
    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8 dp, converted to pixels once; getOutline reads the current width and
        // height each time it is asked.
        final float corner = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        // Without this the outline would only shape the shadow; with it the drawing itself is
        // clipped to the rounded rect.
        setClipToOutline(true);
    }
}
