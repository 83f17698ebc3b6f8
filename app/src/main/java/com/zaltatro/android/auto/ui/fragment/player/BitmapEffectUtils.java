/*
 * Produces two bitmap effects for the player page: a resized image with rounded corners and a
 * semicircular notch cut into its right edge, and a resized image whose two ends fade to
 * transparent along one axis. Each method draws the source onto a new ARGB bitmap through a
 * scaling Matrix. The notch method then composites the result with Porter-Duff modes, while the
 * fade method rewrites the pixel array directly. Each call returns a newly allocated bitmap,
 * except that the notch method returns null when an allocation runs out of memory.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.format.Formatter;

import androidx.annotation.Nullable;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;

public class BitmapEffectUtils {

    /**
     * Returns null instead of throwing when a bitmap allocation fails, so callers must handle a
     * missing result.
     */
    @Nullable
    public static Bitmap createRoundedBitmapWithHole(Context context, Bitmap originalBitmap, int targetWidth, int targetHeight) {
        // 1. 缩放图片
        Matrix matrix = new Matrix();
        // X and Y are scaled independently, so the aspect ratio is not kept; e.g. a 200x100 source
        // with a 100x100 target gives scaleX 0.5 and scaleY 1.0.
        float scaleX = (float) targetWidth / originalBitmap.getWidth();
        float scaleY = (float) targetHeight / originalBitmap.getHeight();
        matrix.setScale(scaleX, scaleY);

        Bitmap scaledBitmap = null;
        Bitmap roundedCornerBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(scaledBitmap);
            scaledCanvas.drawBitmap(originalBitmap, matrix, null);

            // 2. 创建圆角矩形
            roundedCornerBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas roundedCanvas = new Canvas(roundedCornerBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
            float cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
            roundedCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            // SRC_IN keeps the scaled image only where the rounded rectangle already has alpha, so
            // the corners outside the radius stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            roundedCanvas.drawBitmap(scaledBitmap, 0, 0, paint);

            // 3. 创建半圆孔洞
            Path path = new Path();
            float radius = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            // The circle is centred on the right edge at half the height (integer division, so a
            // 101-pixel height centres at 50), so only its left half lies inside the bitmap and
            // the cut shows as a semicircle.
            path.addCircle(targetWidth, targetHeight / 2, radius, Path.Direction.CCW);

            // CLEAR sets every pixel under the path to fully transparent, punching the hole
            // through the already masked image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            roundedCanvas.drawPath(path, paint);
            if (KGLog.DEBUG) {
                KGLog.e("createBitmapWithHalfCircleHole", "bitmap-->scaledBitmap allocationByteCount:" + Formatter.formatFileSize(context, scaledBitmap.getByteCount())
                        + ",roundedCornerBitmap byteCount:" + Formatter.formatFileSize(context, roundedCornerBitmap.getByteCount()));
            }
            return roundedCornerBitmap;
        } catch (OutOfMemoryError e) { // 捕获 OOM 异常
            // Frees whichever bitmaps were already allocated before the error, so their memory is
            // released before null is returned.
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
            if (roundedCornerBitmap != null) {
                roundedCornerBitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Scales uniformly so that the height (landscape) or the width (portrait) becomes imgW, then
     * fades alpha at both ends of the horizontal axis (landscape) or the vertical axis (portrait).
     */
    public static Bitmap createFadedEdgeBitmap(Bitmap original, Context context, int imgW, boolean isLandScape) {
        Matrix matrix = new Matrix();
        // Example: a 400x200 source with imgW 100 gives, in landscape, scale 0.5 and a 200x100
        // result; in portrait, scale 0.25 and a 100x50 result.
        float scale = isLandScape ? (float) imgW / original.getHeight() : (float) imgW / original.getWidth();
        int resizedW = (int) (scale * original.getWidth());
        int resizedH = isLandScape ? imgW : (int) (scale * original.getHeight());
        // In portrait the width is set to imgW exactly rather than to the truncated product, so
        // rounding cannot leave it one pixel short.
        resizedW = isLandScape ? resizedW : imgW;
        matrix.setScale(scale, scale);

        int pixelCount = resizedW * resizedH;
        // Four bytes per pixel matches ARGB_8888; a 200x100 result needs 80,000 bytes.
        long reqSize = pixelCount * 4;
        // 检查系统内存，若不足则使用较低配置
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // 计算需要的最小像素配置
        Bitmap resizedBitmap;
        // When the estimate exceeds the memory the system reports as available, ARGB_4444 is used,
        // which halves the per-pixel size at the cost of colour depth.
        if (reqSize > memoryInfo.availMem) {
            resizedBitmap = Bitmap.createBitmap(resizedW, resizedH, Bitmap.Config.ARGB_4444);
        } else {
            resizedBitmap = Bitmap.createBitmap(resizedW, resizedH, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(original, matrix, null);
        // The whole bitmap is edited as one int array laid out row by row with stride resizedW, so
        // pixel (x, y) sits at y * resizedW + x.
        int[] pixels = new int[pixelCount];
        resizedBitmap.getPixels(pixels, 0, resizedW, 0, 0, resizedW, resizedH);
        if (isLandScape) {
            for (int x = 0; x < resizedW; x++) {
                float ratio = (float) x / resizedW;
                int alpha = 255;
                // Alpha ramps linearly from 0 to 255 over the first 30% and back down over the
                // last 30%, staying 255 in between; e.g. ratio 0.15 gives 255 * 0.5 = 127, and
                // ratio 0.85 gives the same 127.
                if (ratio <= 0.3f) {
                    alpha = (int) (255 * (ratio / 0.3f));
                } else if (ratio >= 0.7f) {
                    alpha = (int) (255 * ((1 - ratio) / 0.3f));
                }
                for (int y = 0; y < resizedH; y++) {
                    int index = y * resizedW + x;
                    int pixel = pixels[index];
                    // The computed alpha replaces the pixel's own alpha rather than multiplying
                    // it, while red, green and blue are kept.
                    pixels[index] = Color.argb(alpha, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                }
            }
        } else {
            // Same ramp as the landscape branch, but taken along rows, so the top and bottom edges
            // fade.
            for (int y = 0; y < resizedH; y++) {
                float ratio = (float) y / resizedH;
                int alpha = 255;
                if (ratio <= 0.3f) {
                    alpha = (int) (255 * (ratio / 0.3f));
                } else if (ratio >= 0.7f) {
                    alpha = (int) (255 * ((1 - ratio) / 0.3f));
                }
                for (int x = 0; x < resizedW; x++) {
                    int index = y * resizedW + x;
                    int pixel = pixels[index];
                    pixels[index] = Color.argb(alpha, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                }
            }
        }
        // 更新修改后的图片
        resizedBitmap.setPixels(pixels, 0, resizedW, 0, 0, resizedW, resizedH);
        return resizedBitmap;
    }
}
