/*
 * Binds one grid cell's cover. The URL gets its size placeholder filled and is recorded as the
 * view's tag. It then goes to the list image loader with a cache file path derived from that sized
 * URL, and whatever bitmap the loader returns is shown at once.
 */
package com.zaltatro.playerHD.app.netmusic.singer.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;

/** Shows a grid cell's cover: cached at once, else when the loader has it. */
final class CoverLoader {

    private CoverLoader() {
    }

    static void show(ListImageLoader loader, int position, String url, ImageView view) {
        Bitmap cover = null;
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("{size}", "240");
            view.setTag(url);
            cover = loader.loadImage(position, url,
                    PathConstants.IMAGE_CACHE_DIR + FileNameUtil.getCacheFileName(url), view);
        } else {
            // Clearing the tag, and then the bitmap below, keeps a recycled cell from showing the
            // previous item's cover.
            view.setTag(null);
        }
        view.setImageBitmap(cover);
    }
}
