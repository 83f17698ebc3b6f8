package com.zaltatro.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap helpers: decoding without throwing, QR codes (zxing), mirroring.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /** A mirrored bitmap with the url it was loaded from. */
    public static class MirrorResult {
        public final Bitmap bitmap;
        public final String url;

        public MirrorResult(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }
    }

    /** Decodes the file at path; null when it is missing or not an image. */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            KGLog.e(TAG, "decodeFile out of memory: " + path);
            return null;
        }
    }

    /**
     * Decodes the file at path read at a power-of-two reduction that keeps it at least
     * reqWidth x reqHeight; null when it is missing or not an image.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            KGLog.e(TAG, "decodeSampledFile out of memory: " + path);
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        try {
            return BitmapFactory.decodeResource(res, id);
        } catch (OutOfMemoryError e) {
            KGLog.e(TAG, "decodeResource out of memory: " + id);
            return null;
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        return createBitmap(source, x, y, width, height, null, false);
    }

    /** A blank bitmap; null when the size is not positive or memory runs out. */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            KGLog.e(TAG, "createBitmap failed: " + e);
            return null;
        }
    }

    /** Bitmap.createBitmap with the region clamped to the source; null on failure. */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        if (isInvalid(source)) {
            return null;
        }
        x = Math.max(0, x);
        y = Math.max(0, y);
        width = Math.min(width, source.getWidth() - x);
        height = Math.min(height, source.getHeight() - y);
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(source, x, y, width, height, m, filter);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            KGLog.e(TAG, "createBitmap failed: " + e);
            return null;
        }
    }

    /** Null, recycled or empty. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    /**
     * A placeholder cover rather than a real picture: a plain image whose pixels (sampled on an
     * 8 x 8 grid) all have one colour.
     */
    public static boolean isDefaultBitmap(Bitmap bitmap) {
        if (isInvalid(bitmap)) {
            return true;
        }
        int first = bitmap.getPixel(0, 0);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (bitmap.getPixel(i * (w - 1) / 7, j * (h - 1) / 7) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    /** QR code of text, width x height pixels, in the two colours; null on failure. */
    public static Bitmap createQrCode(String text, int width, int height, int foreground, int background) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? foreground : background;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            KGLog.e(TAG, "createQrCode failed: " + e);
            return null;
        }
    }

    public static Bitmap createQrBitmap(String text, int width, int height, int foreground, int background) {
        return createQrCode(text, width, height, foreground, background);
    }

    public static Bitmap createQrCodeBitmap(String text, int width, int height, int foreground, int background) {
        return createQrCode(text, width, height, foreground, background);
    }

    /** The bitmap flipped left-right (vertical true: top-bottom). */
    public static Bitmap createMirrorBitmap(Bitmap source, boolean vertical) {
        if (isInvalid(source)) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.preScale(1f, -1f);
        } else {
            matrix.preScale(-1f, 1f);
        }
        return createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
