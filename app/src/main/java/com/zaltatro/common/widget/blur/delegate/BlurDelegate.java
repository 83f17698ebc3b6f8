package com.zaltatro.common.widget.blur.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zaltatro.common.base.BlurUtils;

/**
 * Gives a popup view a blurred copy of the screen part behind it as its background (the screen
 * drawn at a quarter of its size, blurred, then stretched back over the view).
 */
public class BlurDelegate {
    private static final int SCALE = 4;
    private static final int RADIUS = 12;
    private Bitmap blurred;

    public void applyBlur(View view) {
        Activity activity = findActivity(view == null ? null : view.getContext());
        if (activity == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Bitmap part = Bitmap.createBitmap(Math.max(1, view.getWidth() / SCALE),
                Math.max(1, view.getHeight() / SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(part);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(-at[0], -at[1]);
        screen.draw(canvas);
        release();
        blurred = BlurUtils.blur(activity, part, RADIUS);
        part.recycle();
        view.setBackground(new BitmapDrawable(view.getResources(), blurred));
    }

    /** Lets go of the blurred picture (not recycled: a closing view may still draw it once). */
    public void release() {
        blurred = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
