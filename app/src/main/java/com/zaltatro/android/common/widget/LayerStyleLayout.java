package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** Card-like frame (the QR code card): rounded corners, a shadow depth and the view's layer type. */
public class LayerStyleLayout extends FrameLayout {
    private float corner;

    public LayerStyleLayout(Context context) {
        this(context, null);
    }

    public LayerStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        setClipToOutline(true);
    }

    /**
     * @param corner    corner radius in px
     * @param elevation shadow depth in dp
     * @param layerType View.LAYER_TYPE_NONE / SOFTWARE / HARDWARE
     */
    public void setLayerStyle(float corner, int elevation, int layerType) {
        this.corner = corner;
        setElevation(elevation * getResources().getDisplayMetrics().density);
        setLayerType(layerType, null);
        invalidateOutline();
    }
}
