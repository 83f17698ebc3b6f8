/*
 * A Drawable that draws, centred vertically in its bounds, an optional square icon followed by a
 * horizontal line that runs to the right edge. setBitmap and setTextSize supply the icon and its
 * size and then invalidate, and draw reads both on every pass. setAlpha and setColorFilter apply
 * to both paints, so the icon and the line always change together.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of the lyric line selected while the user slides the lyrics: a play icon at the
 * left (tapping the line seeks there) and a thin line through the rest of the row. The icon is as
 * high as the lyric text.
 */
public class LyricSelectBg extends Drawable {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF iconRect = new RectF();
    private Bitmap bitmap;
    /**
     * Icon side length in pixels. While it is 0 or less, no icon is drawn and the line starts at
     * the left edge.
     */
    private int textSize;

    public LyricSelectBg(Context context) {
        linePaint.setColor(Color.parseColor("#66FFFFFF"));
        // The stroke is one density-independent pixel wide. density is pixels per dp, so a density
        // of 2.0 gives a 2 px line.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerY = bounds.exactCenterY();
        float lineStart = bounds.left;
        if (bitmap != null && textSize > 0) {
            // The icon is a square of textSize on each side, centred on the vertical middle. For
            // example, bounds 600 wide and 100 high with textSize 40 give an icon from (0, 30) to
            // (40, 70).
            iconRect.set(bounds.left, centerY - textSize / 2f, bounds.left + textSize, centerY + textSize / 2f);
            canvas.drawBitmap(bitmap, null, iconRect, bitmapPaint);
            // The line begins half an icon width after the icon. In the example above it starts at
            // x = 60.
            lineStart = iconRect.right + textSize / 2f;
        }
        canvas.drawLine(lineStart, centerY, bounds.right, centerY, linePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because most of the bounds are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
