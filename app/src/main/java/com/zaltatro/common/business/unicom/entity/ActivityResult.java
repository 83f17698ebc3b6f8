/*
 * Turns the promotion server's JSON answer into a success flag and one ActivityInfo; fromJson is
 * the only place either is set.
 */
package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** Answer of the package server about the current promotion (banner, luck draw). */
public class ActivityResult {
    private boolean success;
    private ActivityInfo activityInfo;

    public static ActivityResult fromJson(JSONObject json) {
        ActivityResult r = new ActivityResult();
        // Success needs the code "000000". A null answer, which UnicomRequest.post returns when no
        // server address is configured, counts as failure.
        r.success = json != null && UnicomResponse.CODE_OK.equals(json.optString("code"));
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // activityInfo is never null. Without a data object it holds an empty banner and no luck
        // draw, so callers can read it even after a failure. The luck draw is on only when
        // luck_draw is exactly 1; a missing key or any other number gives false.
        r.activityInfo = new ActivityInfo(data == null ? "" : data.optString("banner_url", ""),
                data != null && data.optInt("luck_draw", 0) == 1);
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /** One promotion: its banner picture and whether ordering enters a luck draw. */
    public static class ActivityInfo {
        private final String bannerUrl;
        private final boolean luckDraw;

        public ActivityInfo(String bannerUrl, boolean luckDraw) {
            this.bannerUrl = bannerUrl;
            this.luckDraw = luckDraw;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public boolean hasLuckDraw() {
            return luckDraw;
        }
    }
}
