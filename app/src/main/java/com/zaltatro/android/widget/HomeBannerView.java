/*
 * Feeds a list of Items into the inherited GestureAutoBannerView, building one center-cropped
 * ImageView per banner on request and caching it by the item's string tag. Items with a real URL
 * load through Glide with a listener. Each URL that fails is added to failedUrls, and
 * refreshBanners rebuilds the list without failed or empty URLs, falling back to a single
 * placeholder item whose content value "8888" sends it through ImageLoader instead. setBanners
 * replaces the data, empties the view cache and updates the view count, and BannerListener
 * receives clicks and selections.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.android.common.widget.bannerview.GestureAutoBannerView;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class HomeBannerView extends GestureAutoBannerView {

    private static final String TAG = HomeBannerView.class.getSimpleName();


    /**
     * Current banner data; getItemView and onItemSelected index into it by position, and
     * setBanners replaces its contents in place.
     */
    private List<Items> banners = new ArrayList<>();
    /**
     * Built ImageViews keyed by getStringTag, so items sharing a tag share one entry; reset and
     * setBanners clear it so views are rebuilt.
     */
    private Map<String, View> bannerViews = new HashMap<>();
    /**
     * URLs whose Glide load failed; created lazily in onLoadFailed and never cleared here, so a
     * failed URL stays excluded from every later refresh.
     */
    private HashSet<String> failedUrls;

    private BannerListener listener;

    public HomeBannerView(final Context context) {
        this(context, null);
    }

    public HomeBannerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getItemView(ViewGroup parent, int position) {
        // An empty list or an out-of-range position yields a blank View instead of throwing.
        if (banners.size() < 1 || position < 0 || position >= banners.size()) {
            return new View(parent.getContext());
        }
        final Items bannerItem = banners.get(position);
        ImageView subView = (ImageView) bannerViews.get(bannerItem.getStringTag());
        // A cached view is reused only when it has no parent, because a view already attached
        // elsewhere cannot be added again; otherwise a fresh view replaces the cache entry.
        if (subView == null || parent.indexOfChild(subView) > 0 || subView.getParent() != null) {
            subView = new ImageView(parent.getContext());
            subView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            subView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            subView.setOnClickListener(v -> notifyBannerClick(position, bannerItem, v));
            bannerViews.put(bannerItem.getStringTag(), subView);
            //new
            KGLog.d(TAG, "banner url=" + bannerItem.getBg_pic());
            bindBannerImage(bannerItem, subView);
            KGLog.d(TAG, "new subView");
        } else {
            //reuse
            KGLog.d(TAG, "subView reused");
        }
        return subView;
    }

    @Override
    protected void onItemSelected(int position) {
        super.onItemSelected(position);
        if (listener != null) {
            Items bannerItem = banners.get(position);
            listener.onBannerSelected(position, bannerItem);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // With the cache empty, the next getItemView calls build and bind new ImageViews.
        bannerViews.clear();
    }

    private void notifyBannerClick(int position, Items bannerItem, View v) {
        if (listener != null) {
            listener.onBannerClick(position, bannerItem);
        }
    }

    protected void bindBannerImage(final Items bannerItem, final ImageView view) {
        // The placeholder from refreshBanners and items without a URL go through ImageLoader, so
        // they never reach the failure listener that would record the URL and rebuild the list
        // again.
        if ("8888".equals(bannerItem.getContent_value())
                || TextUtils.isEmpty(bannerItem.getBg_pic())
                ) {
            ImageLoader.loadImage(bannerItem.getBg_pic(), R.drawable.bg_banner_default, view);
        } else {
            loadBannerImage(bannerItem.getBg_pic(), R.drawable.bg_banner_default, view);

        }
    }

    protected void loadBannerImage(final String url, int defaultImage, final ImageView view) {
        // The URL is passed through ImageLoader.resizeUrl with 240, defaultImage shows while
        // loading, on error and for a null model, and the memory cache is bypassed. The later ALL
        // disk cache setting is the one in effect, since a later option on the same request
        // replaces the earlier DATA one.
        Glide.with(view.getContext())
                .load(com.zaltatro.glide.utils.ImageLoader.resizeUrl(url, 240))
                .error(defaultImage)
                .fallback(defaultImage)
                .placeholder(defaultImage)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        KGLog.i(TAG, "onLoadFailed " + url);
                        // 加载失败处理
                        synchronized (this) {
                            if (failedUrls == null) {
                                failedUrls = new HashSet<>();
                            }
                            failedUrls.add(url);
                        }
                        // Each failure rebuilds the list at once, which clears the view cache and
                        // rebinds the remaining banners.
                        refreshBanners();
                        // Returning false lets Glide still put the error drawable into the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        KGLog.i(TAG, "onResourceReady");
                        return false;
                    }
                }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(view);
    }


    /**
     * Example: banners A, B, C where only B's URL failed become A, C and the view count drops to
     * 2. If nothing is left, one item with is_jump 0, content type 6 and content value "8888" is
     * added, so setBanners never receives an empty list from here.
     */
    protected synchronized void refreshBanners() {
        List<Items> validBanners = new ArrayList<>();
        for (Items item : this.banners) {
            String url = item.getBg_pic();
            if (TextUtils.isEmpty(url) || failedUrls.contains(url)) {
                continue;
            }
            validBanners.add(item);
        }

        //特殊处理 验证结束后没有banner加载成功，添加加载失败页
        if (validBanners.size() == 0) {
            Items failView = new Items();
            failView.setIs_jump(0);
            failView.setContent_type(6);
            failView.setContent_value("8888");
            validBanners.add(failView);
        }
        setBanners(validBanners);
    }

    public void setBanners(List<Items> data) {
        // When CollectionUtils.isEmpty reports the list empty, nothing changes and the current
        // banners stay shown.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        this.banners.clear();
        this.banners.addAll(data);
        this.bannerViews.clear();
        this.setViewCount(data.size());
    }


    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public interface BannerListener {
        void onBannerClick(int position, Items bannerItem);

        void onBannerSelected(int position, Items bannerItem);
    }
}
