package com.zaltatro.android.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws the widgets' progress bars as bitmaps (a RemoteViews can't host a custom view): a grey
 * track, the played part in colour, and a round thumb at the position. Also frames a cover
 * picture in the size of the default cover.
 */
public class ProgressBitmapRenderer {

    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int PLAYED_COLOR = 0xFF2CA7F8;
    private static final int THUMB_COLOR = Color.WHITE;

    // Size the compact bar picks for itself (dp)
    private static final int COMPACT_WIDTH_DP = 200;
    private static final int COMPACT_HEIGHT_DP = 12;
    private static final int COMPACT_THUMB_DP = 8;

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A bar width x height with a thumb of the given size; progress and duration in ms. */
    public static Bitmap render(Context context, int width, int height, int thumbSize, long duration, long progress) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = thumbSize / 2f;
        float left = radius;
        float right = width - radius;
        float centerY = height / 2f;
        float trackHeight = Math.max(2f, thumbSize / 4f);
        float fraction = duration > 0 ? Math.max(0f, Math.min(1f, progress / (float) duration)) : 0f;
        float x = left + (right - left) * fraction;

        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(new RectF(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2),
                trackHeight / 2, trackHeight / 2, paint);
        paint.setColor(PLAYED_COLOR);
        canvas.drawRoundRect(new RectF(left, centerY - trackHeight / 2, x, centerY + trackHeight / 2),
                trackHeight / 2, trackHeight / 2, paint);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(x, centerY, radius, paint);
        return bitmap;
    }

    public static Bitmap createProgressBitmap(Context context, int width, int height, int thumbSize, long duration,
            long progress) {
        return render(context, width, height, thumbSize, duration, progress);
    }

    public static Bitmap createCompactProgressBitmap(Context context, long duration, long progress) {
        return render(context, dp2px(context, COMPACT_WIDTH_DP), dp2px(context, COMPACT_HEIGHT_DP),
                dp2px(context, COMPACT_THUMB_DP), duration, progress);
    }

    /** The cover scaled into the default cover's size, so the widget's frame stays the same. */
    public static Bitmap composeThumbBitmap(Bitmap cover, Bitmap defaultBitmap) {
        if (cover == null) {
            return defaultBitmap;
        }
        Bitmap out = Bitmap.createBitmap(defaultBitmap.getWidth(), defaultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(cover, new Rect(0, 0, cover.getWidth(), cover.getHeight()),
                new Rect(0, 0, out.getWidth(), out.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
