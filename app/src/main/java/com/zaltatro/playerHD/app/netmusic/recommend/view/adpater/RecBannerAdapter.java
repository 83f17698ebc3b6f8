/*
 * Pager adapter in which each page shows two banner images, taken from keys 0 and 1 of one map in
 * the banner list. In loop mode the pager sees Integer.MAX_VALUE pages, and getRealPosition maps
 * them back onto the list modulo its size. Clicks report a flat index of page times two plus slot.
 * Each setBanners call also passes the page count to the indicator controller if one is set.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.view.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.playerHD.shared.view.ViewFinder;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.widget.BannerIndicatorController;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendBannerEntity;
import com.zaltatro.playerHD.shared.utils.ListUtil;
import com.zaltatro.playerHD.widget.KGLockScaleImageView;
import com.zaltatro.playerHD.widget.autoscrollviewpager.RecyclingPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 广告栏适配器
 */
public class RecBannerAdapter extends RecyclingPagerAdapter {

    private Context context;
    /**
     * Each list element is one page. Key 0 fills the first image slot and key 1 the second, and a
     * missing key leaves that slot empty.
     */
    private List<HashMap<Integer, RecommendBannerEntity.BannerItem>> banners;

    private ImageLoader2 imageLoader;
    private boolean infiniteLoop;
    private LayoutInflater inflater;
    private BannerClickListener bannerClickListener;

    /**
     * Cached by setBanners and used by getRealPosition for the modulo. getBannerCount reads the
     * list size directly instead.
     */
    private int bannerCount;
    private BannerIndicatorController indicatorController;

    public RecBannerAdapter(Context context, ImageLoader2 imageLoader,
                            List<HashMap<Integer,RecommendBannerEntity.BannerItem>> recBannerList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // setBanners runs before any indicator controller can be set, so no count is pushed from
        // here.
        this.setBanners(recBannerList);
        this.infiniteLoop = false;
    }

    public void setBanners(List<HashMap<Integer, RecommendBannerEntity.BannerItem>> recBannerList){
        this.banners = recBannerList;
        this.bannerCount = ListUtil.size(recBannerList);
        if(indicatorController != null)
            indicatorController.setCount(bannerCount);
    }

    public int getBannerCount(){
        return ListUtil.size(this.banners);
    }

    @Override
    public int getCount() {
        // In loop mode the pager is told there are Integer.MAX_VALUE pages even when the list is
        // empty. Those pages then bind with both slots cleared.
        return infiniteLoop ? Integer.MAX_VALUE : ListUtil.size(banners);

    }

    public int getRealPosition(int position){
        if(this.bannerCount == 0){
            return -1; //means that this banner is empty
        }
        // With 3 pages in loop mode, pager position 7 maps to 7 % 3 = 1. Without loop mode the
        // position is returned unchanged.
        return infiniteLoop ? position % bannerCount : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.kg_netmusic_rec_banner_pager_item, null);
            holder.banner1View = (KGLockScaleImageView) ViewFinder.findView(view, R.id.banner1);
            holder.banner2View = (KGLockScaleImageView) ViewFinder.findView(view, R.id.banner2);
            // The scale is set once, when the view is inflated, and recycled views keep it.
            holder.banner1View.setScale(0.4);
            holder.banner2View.setScale(0.4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A missing key 0 or 1 gives null, and that slot's image is cleared so a recycled view
        // shows nothing stale.
        final RecommendBannerEntity.BannerItem g1 = getRealPosition(position) != -1? banners.get(getRealPosition(position)).get(0):null;
        final RecommendBannerEntity.BannerItem g2 = getRealPosition(position) != -1? banners.get(getRealPosition(position)).get(1):null;

        if (g1 != null) {
            holder.banner1View.setTag(R.id.comm_volley_view_tag,null);
            imageLoader.loadImage(g1.imageUrl, holder.banner1View, context.getResources().getDrawable(R.drawable.kg_discovery_rec_subbanner_default));
        } else {
            holder.banner1View.setTag(R.id.comm_volley_view_tag,null);
            holder.banner1View.setImageDrawable(null);
        }
        if (g2 != null ) {
            holder.banner2View.setTag(R.id.comm_volley_view_tag,null);
            imageLoader.loadImage(g2.imageUrl, holder.banner2View, context.getResources().getDrawable(R.drawable.kg_discovery_rec_subbanner_default));
        } else {
            holder.banner2View.setTag(R.id.comm_volley_view_tag,null);
            holder.banner2View.setImageDrawable(null);
        }

        // Listeners are attached only if a banner click listener exists at bind time. A listener
        // set later reaches only the pages bound after it.
        if(bannerClickListener != null){
            holder.banner1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position is page * 2 + slot, so page 3 reports 6 and 7. In loop
                    // mode this uses the real position, not the raw pager one.
                    bannerClickListener.onBannerClick(getRealPosition(position) * 2, v, g1);
                }
            });

            holder.banner2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerClickListener.onBannerClick(getRealPosition(position) * 2 + 1, v, g2);
                }
            });
        }

        return view;
    }

    public void setBannerClickListener(BannerClickListener onBannerClickListener) {
        this.bannerClickListener = onBannerClickListener;
    }

    public RecBannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        infiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        KGLockScaleImageView banner1View;
        KGLockScaleImageView banner2View;
    }

    /**
     * Only stores the controller. It first receives a count on the next setBanners call, not here.
     */
    public void setIndicatorController(BannerIndicatorController indicatorController){
        this.indicatorController = indicatorController;
    }

    /**
     * x is a pager position, mapped through getRealPosition, and y is the slot key, 0 or 1. The
     * list must not be empty, since -1 would then be passed to get.
     */
    public RecommendBannerEntity.BannerItem getBanner(int x, int y){
        return banners.get(getRealPosition(x)).get(y);
    }

    public interface BannerClickListener {
        /**
         * position is the page index times two plus the slot, as computed in getView.
         */
        public void onBannerClick(int position, View view, RecommendBannerEntity.BannerItem banner);
    }
}
