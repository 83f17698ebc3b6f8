/*
 * Lottie view that runs LottieViewHelper.configure from every constructor and keeps drawing errors
 * from escaping onDraw.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.common.utils.LottieViewHelper;

public class KGAutoLottieAnimationView extends LottieAnimationView {

    public KGAutoLottieAnimationView(Context context) {
        super(context);
        LottieViewHelper.configure(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An Error thrown while drawing is logged with its message and dropped, so this frame
        // stays as far as it got instead of failing the draw pass.
        try {
            super.onDraw(canvas);
        } catch (Error e) {
            Log.e("KGLottieAnimationView", "error:" + e.getMessage());
        }

    }

    public KGAutoLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LottieViewHelper.configure(this);

    }

    public KGAutoLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LottieViewHelper.configure(this);

    }

}
