package com.zaltatro.playerHD.activity;

import android.graphics.Bitmap;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.playerHD.utils.ImageLoader2;

/** Puts a fetched album picture in a net song list's header, if the header still wants it. */
class AlbumImageCallback implements ImageLoader2.ImageLoadCallback, ImageLoader.ImageLoadListener {

    private final AbstractNetSongListActivity activity;
    private final SingerSingleAudioAndSpecialActivity singerPage;

    AlbumImageCallback(AbstractNetSongListActivity activity) {
        this.activity = activity;
        this.singerPage = null;
    }

    /** The singer page: the singer's picture for its header. */
    AlbumImageCallback(SingerSingleAudioAndSpecialActivity singerPage) {
        this.activity = null;
        this.singerPage = singerPage;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        if (bitmap != null && singerPage != null && !singerPage.isFinishing()) {
            singerPage.singerImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoad(String imageUrl, Bitmap bitmap) {
        if (bitmap == null || activity.isFinishing() || activity.albumImage == null) {
            return;
        }
        if (imageUrl != null && imageUrl.equals(activity.albumImage.getTag())) {
            activity.albumImage.setImageBitmap(bitmap);
        }
    }
}
