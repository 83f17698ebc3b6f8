/*
 * Turns text into a QR code bitmap with zxing, or turns a base64 image string into a bitmap. Both
 * static helpers return null instead of throwing, and they log the cause through KGLog.
 */
package com.zaltatro.ultimatetv.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images: drawn from a text (zxing), or decoded from the base64 image a server sends.
 */
public final class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";

    private QRCodeUtil() {
    }

    /** A size x size black-on-white QR code of content; null for empty content or size. */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        // Empty content or a size of zero or less returns null before zxing is called.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps the white quiet zone one module wide, narrower than zxing's default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The width and height are read back from the matrix because zxing can return a matrix
            // larger than size when the code needs more modules than size pixels.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The row-major index matches the stride w passed to setPixels; for example,
                    // with w = 300, pixel (5, 2) lands at 605.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            KGLog.e(TAG, "createQRCodeBitmap failed: " + e);
            return null;
        }
    }

    /** The image of a base64 string (an optional "data:image/...;base64," prefix is skipped). */
    public static Bitmap QRCodeBase64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        // The prefix is stripped only when the string starts with "data:" and has a comma.
        // "data:image/png;base64,AAAA" becomes "AAAA", while a plain string that contains a comma
        // is decoded whole.
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, so null can also come
            // from here without an exception.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            KGLog.e(TAG, "QRCodeBase64ToBitmap failed: " + e);
            return null;
        }
    }
}
