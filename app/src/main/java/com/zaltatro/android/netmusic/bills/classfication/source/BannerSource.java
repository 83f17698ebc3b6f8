/*
 * Gets the banner JSON through the discovery banner protocol, finds the item array in either of
 * two places, and keeps only the items that carry a type. Any failure to fetch or parse the data
 * gives null, not an empty result.
 */
package com.zaltatro.android.netmusic.bills.classfication.source;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.netmusic.bills.classfication.entity.BannerInfo;
import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationBanner;
import com.zaltatro.android.netmusic.discovery.protocol.DiscoveryRecBannerProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category page's banners, from the discovery banner data ({"data":[...]} or
 * {"data":{"info":[...]}}; items with a type). Blocking: called on the page's work looper.
 */
public class BannerSource {

    private final Context context;

    public BannerSource(Context context) {
        this.context = context;
    }

    /** The banners; null when no banner data could be had. */
    public BannerInfo getBannerInfo() {
        String json;
        try {
            // With false, the protocol returns the kept cache file when one exists, so the network
            // is asked only when nothing is kept.
            json = new DiscoveryRecBannerProtocol(context).request(false);
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray items = root.optJSONArray("data");
            // When "data" is an object rather than an array, its "info" array is used instead. If
            // neither is found, items stays null, the loop adds nothing, and the result is an
            // empty BannerInfo.
            if (items == null && root.optJSONObject("data") != null) {
                items = root.optJSONObject("data").optJSONArray("info");
            }
            BannerInfo info = new BannerInfo();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Items without a "type" key, or entries that are not objects, are skipped.
                if (item != null && item.has("type")) {
                    info.getBanners().add(ClassficationBanner.fromJson(item));
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
