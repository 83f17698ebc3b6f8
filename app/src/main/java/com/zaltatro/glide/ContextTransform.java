package com.zaltatro.glide;

import android.content.Context;

/**
 * The album cover's rounded corners (4dp, as the other covers of the side bar) in the pixels of
 * the given context's screen.
 */
public class ContextTransform extends GlideRoundTransform {

    private static final float RADIUS_DP = 4f;

    public ContextTransform(Context context) {
        super(Math.round(RADIUS_DP * context.getResources().getDisplayMetrics().density));
    }
}
