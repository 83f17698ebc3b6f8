/*
 * Draws a filled, anti-aliased circle in a set colour and radius at the centre of the shape's
 * current size, using the Paint it is given.
 */
package com.zaltatro.android.common.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled circle of a given radius and colour, centred in the drawable's bounds.
 */
public class CircleShape extends Shape {

    private int color;
    private int radius;

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Colour and style are saved and put back so the caller's Paint comes out as it went in;
        // anti-aliasing is left on.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The radius is not limited to the size: radius 20 in a 30 by 30 shape spills past its
        // edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
