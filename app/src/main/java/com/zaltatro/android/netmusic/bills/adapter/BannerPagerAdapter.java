/*
 * Turns the category page's banners into full-size picture pages for a ViewPager. Each page is
 * built on demand in instantiateItem, tagged with its picture's address and filled from the
 * ImageLoader when a bitmap is available at once. destroyItem takes the view off the pager again.
 * release stops the loader and clears its cache.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationBanner;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;

import java.util.List;

/** Pages of the category page's banner: each banner's picture (kept in the image cache folder). */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ClassficationBanner> banners;
    private final ImageLoader imageLoader;

    public BannerPagerAdapter(Context context, List<ClassficationBanner> banners) {
        this.context = context;
        this.banners = banners;
        this.imageLoader = new ImageLoader(context);
    }

    /** The banner of page index; null outside the pages. */
    public ClassficationBanner getBanner(int index) {
        // Indexes outside the list give null instead of throwing: with three banners, index 3
        // gives null.
        return index >= 0 && index < banners.size() ? banners.get(index) : null;
    }

    public void release() {
        imageLoader.stopLoading();
        imageLoader.clearCache();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The dark background shows while there is no picture, including when the banner has no
        // address.
        image.setBackgroundColor(0xFF3A3F47);
        String url = banners.get(position).getImageUrl();
        image.setTag(url);
        if (url != null) {
            // The picture is cached in the image cache folder under a file name taken from its
            // address. A non-null return is set at once; otherwise the page keeps its background
            // for now.
            Bitmap bitmap = imageLoader.loadImage(position, url,
                    PathConstants.IMAGE_CACHE_DIR + FileNameUtil.getFileName(url), image);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The returned view is the key the pager later passes to isViewFromObject and destroyItem.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
