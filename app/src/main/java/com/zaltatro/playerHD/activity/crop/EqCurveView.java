/*
 * Holds ten gains in a fixed array that also serves as its lock. setLevels copies new values in,
 * and onDraw reads a copy through getValues. The points are joined with straight lines, spaced
 * evenly from the left edge to the right.
 */
package com.zaltatro.playerHD.activity.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The equalizer curve: ten band gains (-1..1) drawn as a line across the view, 0 in the middle. */
public class EqCurveView extends View {

    private final float[] levels = new float[10];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();
    private final Path path = new Path();

    public EqCurveView(Context context) {
        this(context, null);
    }

    public EqCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF1E88E5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        axisPaint.setColor(0xFFBBBBBB);
    }

    public void setLevels(float[] newLevels) {
        synchronized (levels) {
            // Copies at most ten values. Given three, only levels 0 to 2 change and the rest keep
            // their old gains.
            System.arraycopy(newLevels, 0, levels, 0, Math.min(levels.length, newLevels.length));
        }
    }

    /** The phone pages' name for setLevels. */
    public void setEqCurveYValue(float[] newLevels) {
        setLevels(newLevels);
    }

    /** A copy of the gains shown now. */
    public float[] getValues() {
        synchronized (levels) {
            return levels.clone();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float mid = h / 2f;
        canvas.drawLine(0, mid, w, mid, axisPaint);
        float[] values = getValues();
        // With ten values the gap is w/9, so the last point lands at x = w. For example, a
        // 900-pixel view puts the points 100 apart.
        float step = values.length > 1 ? w / (float) (values.length - 1) : w;
        path.reset();
        for (int i = 0; i < values.length; i++) {
            float x = i * step;
            // A gain of 1 sits at 90% of the half-height above the middle. In a 200-pixel view mid
            // is 100, so 1 maps to y = 10 and -1 to y = 190.
            float y = mid - values[i] * (mid * 0.9f);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
