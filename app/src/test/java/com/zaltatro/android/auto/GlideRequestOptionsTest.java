/*
 * Checks that the center-crop preset registers a CenterCrop transformation for Bitmap, read from
 * the options' transformation map keyed by resource class.
 */
package com.zaltatro.android.auto;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared option presets for image loads. */
@RunWith(RobolectricTestRunner.class)
public class GlideRequestOptionsTest {

    @Test
    public void centerCropPresetCropsTheBitmap() {
        assertTrue(GlideRequestOptions.centerCropOptions().getTransformations().get(Bitmap.class) instanceof CenterCrop);
    }
}
