package com.zaltatro.playerHD.app.netmusic.recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the recommend page: one image each.
 */
public class RecommendBannerEntity {

    public static class BannerItem {
        public String imageUrl;
    }

    public List<BannerItem> banners = new ArrayList<BannerItem>();

    /** True when there is at least one banner to show. */
    public boolean isValid() {
        return banners != null && !banners.isEmpty();
    }
}
