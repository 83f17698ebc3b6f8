package com.zaltatro.android.common.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A load listener for one view: by default it shows the picture in the view; pages override
 * imageLoaded to show it their way.
 */
public class ImageLoadCallback implements ImageLoader.ImageLoadListener {

    private final ImageView imageView;

    public ImageLoadCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
