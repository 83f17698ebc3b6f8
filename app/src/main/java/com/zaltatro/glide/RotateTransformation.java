package com.zaltatro.glide;

import com.bumptech.glide.load.resource.bitmap.Rotate;

/**
 * Turns a loaded picture by the given degrees (Glide's Rotate; fractions of a degree are dropped).
 */
public class RotateTransformation extends Rotate {

    public RotateTransformation(float degrees) {
        super((int) degrees);
    }
}
