/*
 * Colour setters and each bounds change run updateShaders, which gives each layer's paint a flat
 * colour or a vertical LinearGradient over the bounds, then folds in the drawable alpha. setAlpha
 * redoes only the alpha step, and draw reads the prepared paints, painting the fill first so the
 * border lies on top.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Rounded card background: a fill and a border, each a top-to-bottom gradient of the colours
 * given. One colour paints flat; no colours leave that layer out.
 */
public class GradientBorderDrawable extends Drawable {
    private final int strokeWidth;
    private final int radius;
    private Integer[] strokeColors;
    private Integer[] solidColors;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Alpha set through setAlpha, 0 to 255; it scales each paint's own alpha rather than replacing
     * it.
     */
    private int drawableAlpha = 255;

    public GradientBorderDrawable(int strokeWidth, int radius) {
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeColors(Integer[] colors) {
        strokeColors = colors;
        updateShaders(getBounds());
        invalidateSelf();
    }

    public void setSolidColors(Integer[] colors) {
        solidColors = colors;
        updateShaders(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaders(bounds);
    }

    private void updateShaders(Rect bounds) {
        // Shaders must be set before applyAlpha runs, since applyAlpha reads getShader to choose
        // its base alpha.
        applyColors(fillPaint, solidColors, bounds);
        applyColors(strokePaint, strokeColors, bounds);
        applyAlpha(fillPaint, solidColors);
        applyAlpha(strokePaint, strokeColors);
    }

    private void applyAlpha(Paint paint, Integer[] colors) {
        // A flat colour keeps its own alpha as the base, while a gradient starts from 255; e.g.
        // colour alpha 128 with drawableAlpha 128 gives 128 * 128 / 255 = 64.
        int base = paint.getShader() == null && colors != null && colors.length > 0 ? Color.alpha(colors[0]) : 255;
        paint.setAlpha(base * drawableAlpha / 255);
    }

    private static void applyColors(Paint paint, Integer[] colors, Rect bounds) {
        // Clearing the shader first means a layer that drops to one colour or none does not keep
        // an old gradient.
        paint.setShader(null);
        if (colors == null || colors.length == 0) {
            return;
        }
        // Bounds of zero or negative height cannot span a gradient, so the first colour paints
        // flat until bounds with height arrive through onBoundsChange.
        if (colors.length == 1 || bounds.height() <= 0) {
            paint.setColor(colors[0]);
            return;
        }
        int[] values = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            values[i] = colors[i];
        }
        paint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, values, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke straddles its path, so the border rectangle is inset by half the width to
        // keep the whole stroke inside the bounds.
        float half = strokeWidth / 2f;
        if (solidColors != null && solidColors.length > 0) {
            rect.set(bounds);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        if (strokeColors != null && strokeColors.length > 0 && strokeWidth > 0) {
            rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        drawableAlpha = alpha;
        applyAlpha(fillPaint, solidColors);
        applyAlpha(strokePaint, strokeColors);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
