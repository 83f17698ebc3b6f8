/*
 * Fetches the banner JSON through the discovery banner protocol and keeps only the image URLs,
 * then records the count and elapsed time as page info. request returns null for an empty answer
 * or any parse error. It returns an entity with an empty list when the JSON holds no usable items.
 * getPageInfo reports on the last request call.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.netmusic.discovery.protocol.DiscoveryRecBannerProtocol;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendBannerEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommend page's banners: the discovery banner data (config phone.discovery_banner_url,
 * kept in the cache folder), answered as {"data":{"info":[{"imgurl":...}]}} (or "data" as the
 * array itself).
 */
public class BannerProtocol {

    private final Context context;
    private PageInfo pageInfo;

    public BannerProtocol(Context context) {
        this.context = context;
    }

    /** The banners (asked anew when force); null when there were none to be had. */
    public RecommendBannerEntity request(boolean force, Handler handler) {
        // Elapsed time is measured on the monotonic clock, so changes to the wall clock do not
        // affect it.
        long start = SystemClock.elapsedRealtime();
        RecommendBannerEntity entity = null;
        try {
            String json = new DiscoveryRecBannerProtocol(context).request(force);
            if (!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                // Takes "data" when it is itself the array; otherwise it tries data.info. If
                // neither exists, info stays null and the loop below never runs.
                JSONArray info = root.optJSONArray("data");
                if (info == null && root.optJSONObject("data") != null) {
                    info = root.optJSONObject("data").optJSONArray("info");
                }
                entity = new RecommendBannerEntity();
                for (int i = 0; info != null && i < info.length(); i++) {
                    JSONObject item = info.optJSONObject(i);
                    // Entries that are not objects, or that lack imgurl, end up with a null or
                    // empty url and are skipped.
                    String url = item == null ? null : item.optString("imgurl", null);
                    if (!TextUtils.isEmpty(url)) {
                        RecommendBannerEntity.BannerItem banner = new RecommendBannerEntity.BannerItem();
                        banner.imageUrl = url;
                        entity.banners.add(banner);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from malformed JSON, yields null rather than a partly
            // filled entity.
            entity = null;
        }
        // Example: three usable banners record page 1 with 3 as page size, total and item count. A
        // null entity records 0 for all three.
        int count = entity == null ? 0 : entity.banners.size();
        pageInfo = PageInfo.ofPage(1, count, count, count, SystemClock.elapsedRealtime() - start);
        return entity;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
