/*
 * Stand-in for the SVGA animation renderer of the live-streaming SDK (com.zaltatro.fanxing), which
 * is not available. Only the members the project calls. It renders nothing: parsing and
 * preprocessing report an error, so callers take their error path (the KTV score animation
 * stays empty).
 */
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that would play an SVGA animation: keeps the item, loops and callback it is given. */
public class KtvNewSVGAImageView extends ImageView {

    /** Whether the animation is stopped when the view leaves the window. */
    protected boolean needCancel = true;

    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;

    public KtvNewSVGAImageView(Context context) {
        this(context, null);
    }

    public KtvNewSVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvNewSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicEntity) {
        this.videoItem = videoItem;
    }

    /** Nothing to draw without a renderer: an item with frames counts as finished at once. */
    public void startAnimation() {
        if (videoItem != null && videoItem.getFrames() > 0 && callback != null) {
            callback.onFinished();
        }
    }

    /** Nothing is playing, so there is nothing to stop. */
    public void stopAnimation() {
    }
}
