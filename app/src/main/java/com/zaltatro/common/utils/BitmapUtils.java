/*
 * Adds drawable and bitmap conversion, resizing, cropping, corner rounding, circular framing,
 * blurring, saving and view rotation on top of BitmapUtil, plus the nearest skin colour index for
 * a picture. Several methods are plain aliases that forward to one implementation (scale and
 * resize to scaleBitmap, the circle variants to toCircle). cropCenter feeds toCircle, and
 * scaleBitmap feeds the cropping and display sizing, so a change there affects every cover shape.
 * Most methods return null for a null source, but scaleBitmap and cropCenter hand the source
 * itself back when the target size is not positive.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.skin.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Picture helpers of the phone and tablet pages (BitmapUtil under the name most pages use, with
 * its decoding): drawable and bitmap conversions, scaling and cropping, round and circular
 * covers, blur, saving, view rotation, and the skin colour nearest to a picture.
 */
public class BitmapUtils extends BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Hands back the drawable's own bitmap object rather than a copy, so a caller that changes
        // or recycles the result changes the drawable's picture too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so both sides are clamped to 1 to give
        // Bitmap.createBitmap a valid size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(AppContextHolder.getInstance().getContext().getResources(), bitmap);
    }

    /** The picture file decoded; null when it can't be read. */
    public static Bitmap decodeFile(String path) {
        // Static methods are hidden, not overridden, so calls written as BitmapUtils.decodeFile
        // run this body, which passes path straight to BitmapFactory; BitmapFactory yields null
        // when the file can't be decoded.
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        // A target size of zero or less returns the very same source object, not a copy.
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        return scaleBitmap(source, width, height);
    }

    public static Bitmap resize(Bitmap source, int width, int height) {
        return scaleBitmap(source, width, height);
    }

    /** The picture scaled down so that its longer side is at most 480 px (kept when smaller). */
    public static Bitmap toDisplayBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= 480) {
            return source;
        }
        // Example: 1920 x 1080 gives f = 0.25 and a 480 x 270 result; the max(1, ...) keeps a very
        // thin side alive, so 2000 x 1 becomes 480 x 1 instead of 480 x 0.
        float f = 480f / longer;
        return scaleBitmap(source, Math.max(1, Math.round(source.getWidth() * f)),
                Math.max(1, Math.round(source.getHeight() * f)));
    }

    /** The width x height piece from the top left corner (clamped to the picture). */
    public static Bitmap crop(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        // A request larger than the picture shrinks to the picture's size, and zero or negative
        // sizes become 1.
        int w = Math.max(1, Math.min(width, source.getWidth()));
        int h = Math.max(1, Math.min(height, source.getHeight()));
        return Bitmap.createBitmap(source, 0, 0, w, h);
    }

    /** The picture scaled to cover width x height, its middle cut out. */
    public static Bitmap cropCenter(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        // Taking the larger ratio makes both sides at least cover the target. Example: 400 x 200
        // into 100 x 100 gives ratios 0.25 and 0.5, so f = 0.5, the picture is scaled to 200 x
        // 100, and the cut starts at x = 50, y = 0.
        float f = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        // The max with the target size guards against rounding leaving a side one pixel short,
        // which would make the later createBitmap run past the edge.
        Bitmap scaled = scaleBitmap(source, Math.max(width, Math.round(source.getWidth() * f)),
                Math.max(height, Math.round(source.getHeight() * f)));
        int x = (scaled.getWidth() - width) / 2;
        int y = (scaled.getHeight() - height) / 2;
        return Bitmap.createBitmap(scaled, x, y, width, height);
    }

    public static Bitmap cropBitmap(Bitmap source, int width, int height) {
        return cropCenter(source, width, height);
    }

    public static Bitmap toRoundCorner(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source only inside the rounded rectangle, so the corners of the
        // ARGB_8888 output stay transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }

    /** A list cover: round corners of 8 dp. */
    public static Bitmap transformBitmap(Bitmap source) {
        // Converts 8 dp to pixels; at density 3 the radius is 24 px.
        float density = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
        return toRoundCorner(source, Math.round(8 * density));
    }

    /** The middle of the picture as a width x height circle with a border ring of the colour. */
    public static Bitmap toCircle(Bitmap source, int width, int height, int borderSize, int borderColor) {
        if (source == null) {
            return null;
        }
        // The shader maps the cropped piece from the origin, so a circle centred on the output
        // shows the middle of the picture.
        Bitmap square = cropCenter(source, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float radius = Math.min(width, height) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: 100 x 100 with border 4 gives radius 50 and an image circle of radius 46. The
        // ring's stroke is centred on radius 48, so it covers 46 to 50 and meets the outer edge.
        canvas.drawCircle(width / 2f, height / 2f, radius - borderSize, paint);
        if (borderSize > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(borderSize);
            ring.setColor(borderColor);
            canvas.drawCircle(width / 2f, height / 2f, radius - borderSize / 2f, ring);
        }
        return out;
    }

    public static Bitmap toCircleBitmap(Bitmap source, int width, int height, int borderSize, int borderColor) {
        return toCircle(source, width, height, borderSize, borderColor);
    }

    public static Bitmap createBorderedBitmap(Bitmap source, int width, int height, int borderSize, int borderColor) {
        return toCircle(source, width, height, borderSize, borderColor);
    }

    /** A blurred copy (box blur of the radius in pixels, run three times). */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of zero or less returns an unblurred copy. Each pass blurs rows into tmp, then
        // columns back into pixels, so the final result always ends up in pixels.
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, radius, true);
                boxBlur(tmp, pixels, w, h, radius, false);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // One direction of a box blur: each pixel becomes the mean of the 2 * r + 1 pixels around it
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it.
                // Example: r = 2 at i = 0 averages pixels 0 to 2 with n = 3. Since k = i is always
                // included, n never reaches zero. The work per pass grows with w * h * (2r + 1).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the alpha byte from dragging the sign bit along;
                    // the other channels are masked to one byte.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Writes the picture to path (folders made); false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // If the folders can't be made, false is returned before any file is opened; an existing
        // file at path is overwritten.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setRotation(View view, float degrees) {
        if (view != null) {
            view.setRotation(degrees);
        }
    }

    public static void rotate(View view, float degrees) {
        setRotation(view, degrees);
    }

    public static void rotateView(View view, float degrees) {
        setRotation(view, degrees);
    }

    public static void setRotationY(View view, float degrees) {
        if (view != null) {
            view.setRotationY(degrees);
        }
    }

    /** Index of the built-in skin colour nearest to the picture's mean colour, -1 without a picture. */
    public static int getColorIndex(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return -1;
        }
        // Scaling to a single pixel with filtering gives one colour standing for the whole
        // picture, which the skin lookup can compare.
        Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = one.getPixel(0, 0);
        // Alpha is dropped, so a translucent picture is matched by its colour alone.
        return SkinManager.findColorIndex(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static int getSkinIndex(Bitmap bitmap) {
        return getColorIndex(bitmap);
    }
}
