/*
 * Reads the incoming picture downsampled so no side exceeds 2048 pixels, then cuts the largest
 * centred region of the requested aspect and, when sizes are given, scales it to the requested
 * output size. The result goes back either inline in the result intent or as a JPEG written under
 * the temp path, whose uri becomes the action. A missing or unreadable picture ends the activity
 * cancelled before any cropping.
 */
package com.zaltatro.android.common.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.io.InputStream;

/**
 * Crops the picture given as data to the centre part of the aspect aspectX:aspectY and scales it
 * to outputX x outputY (extras as the callers set them). With return-data the result comes back
 * as action "inline-data" with the bitmap under "data"; otherwise the picture is saved and the
 * action is the saved file's uri. RESULT_CANCELED when the picture can't be read.
 */
public class CropImage extends Activity {
    private static final String TAG = "CropImage";
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Bitmap source = in.getData() == null ? null : decode(in.getData());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap cropped = crop(source, in.getIntExtra("aspectX", 0), in.getIntExtra("aspectY", 0),
                in.getIntExtra("outputX", 0), in.getIntExtra("outputY", 0));
        Intent result = new Intent();
        if (in.getBooleanExtra("return-data", false)) {
            result.setAction("inline-data");
            result.putExtra("data", cropped);
        } else {
            String path = PathConstants.TEMP_PATH + "crop_" + System.currentTimeMillis() + ".jpg";
            FileUtils.createFile(path, FileUtils.MODE_REPLACE);
            BitmapUtils.saveBitmap(cropped, path, Bitmap.CompressFormat.JPEG);
            result.setAction(Uri.fromFile(new File(path)).toString());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until both decoded sides fit; e.g. 5000x3000 gives 1 (5000),
            // 2 (2500), then stops at 4 with 1250x750.
            while (bounds.outWidth / options.inSampleSize > MAX_SIDE || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            KGLog.w(TAG, "can't read " + uri + ": " + e);
            return null;
        }
    }

    static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        // A zero or negative aspect part keeps the whole picture uncropped.
        if (aspectX > 0 && aspectY > 0) {
            // Compares w/h with aspectX/aspectY by cross-multiplying in long, avoiding division
            // and int overflow; e.g. 1000x600 at 1:1 has 1000 > 600, so the width becomes 600 and
            // the left offset 200.
            if ((long) w * aspectY > (long) h * aspectX) {
                cw = (int) ((long) h * aspectX / aspectY);
            } else {
                ch = (int) ((long) w * aspectY / aspectX);
            }
        }
        // Math.max(1, ...) keeps the size positive when a very wide or tall aspect rounds the cut
        // side down to 0, since createBitmap rejects a zero size.
        Bitmap result = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        if (outputX > 0 && outputY > 0) {
            result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
        }
        return result;
    }
}
