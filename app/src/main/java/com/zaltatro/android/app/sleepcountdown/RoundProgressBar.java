/*
 * Draws a circular countdown indicator: a full ring in roundColor, a progress arc in
 * roundProgressColor that sweeps progress/max of a turn, and a small dot at the arc's moving end.
 * Colours, ring width, max and arc style come from styled attributes and can be changed through
 * the setters. Only setProgress requests a redraw, so callers invalidate after changing colours; a
 * colour of 0 is transparent and hides the arc or the dot.
 */
package com.zaltatro.android.app.sleepcountdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.ResourceIds;

public class RoundProgressBar extends View {
    private Paint paint;

    private int roundColor;           // the color of graduation
    private int roundProgressColor;   // the progress bar color
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int dotColor = Color.parseColor("#33ccff");

    private RectF oval = new RectF(); //oval param
    private RectF dotBounds = new RectF();//bounds of the dot

    private boolean textIsDisplayable;
    private int style;
    private float dp; //dp scale
    private Context context;

    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Pixels per dp, used to size the dot.
        dp = this.context.getResources().getDisplayMetrics().density;
        paint = new Paint();

        // Attributes are read by index: 0 ring colour, 1 progress colour, 2 ring width, 3 text
        // colour, 4 max, 5 text size, 6 text flag, 7 arc style.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.RoundProgressBar);
        roundColor = mTypedArray.getColor(0, android.graphics.Color.RED);
        roundProgressColor = mTypedArray.getColor(1, android.graphics.Color.GREEN);
        textColor = mTypedArray.getColor(3, android.graphics.Color.GREEN);
        textSize = mTypedArray.getDimension(5, 15);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(4, 1000);
        textIsDisplayable = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(7, 0);
        mTypedArray.recycle();
    }

    public RoundProgressBar(Context context) {
        // Chains through the two-argument constructor to the three-argument one, which reads the
        // attributes.
        this(context, null);
        this.context = context;
        dp = this.context.getResources().getDisplayMetrics().density;

    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        dp = this.context.getResources().getDisplayMetrics().density;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both the x and the y of the centre. Width 200 with ring width
        // 10 gives centre 100 and radius 100 - 5 - 5 = 90, which keeps the stroke 5 px inside the
        // edge.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2 - 5); //半径

        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //Line Width for progress
        paint.setAntiAlias(true); //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        /** 
         * display  orbital
         */
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor); //设置进度的颜色
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // Starts at 12 o'clock, and the negative sweep runs counter-clockwise. With
                // integer maths, progress 500 of 1000 gives -180 degrees, and fractions of a
                // degree are dropped.
                canvas.drawArc(oval, -90, -360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Style 1 draws a filled sector clockwise from 3 o'clock and skips it at zero
                // progress.
                if (this.progress != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
            default:
                break;
        }

        /* 
         *   ：The dot in the circle presents to close the music, it consists of two circle positioned .
         *to find the point of the dial which is related to the degree we need in the circle
         */
        double currentAngle = Math.toRadians((360.0 * (max - progress) / max));
        // The angle runs clockwise from 12 o'clock to the arc's open end. Progress 750 of 1000
        // gives 90 degrees, so sin 1 and cos 0 put the dot at 3 o'clock, where the
        // counter-clockwise 270-degree arc ends.
        float x = (float) (centre + radius * Math.sin(currentAngle));
        float y = (float) (centre - radius * Math.cos(currentAngle));
        //close music by the dot in the circle
        dotBounds.set(x - dp * 1.6f, y - dp * 1.6f, x + dp * 1.6f, y + dp * 1.6f);
        // The dot is a 3.2 dp circle in dotColor, which setColorID sets.
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawOval(dotBounds, paint);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A positive max keeps the divisions in onDraw valid.
        if (max <= 0) {
            throw new IllegalArgumentException("max must be greater than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max; postInvalidate allows this call from any thread.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Takes an ARGB colour for the dot; 0 makes it transparent.
     */
    public void setColorID(int id) {
        dotColor = id;
    }
}
