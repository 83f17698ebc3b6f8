package com.zaltatro.playerHD.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.playerHD.KugouApplicationHD;

/**
 * The tablet server's configuration as last received: server addresses, list page size, the
 * newest version and its update texts, the current notice and the splash switch. Kept in its own
 * preferences file; a value the server never sent reads as its default (no update, no notice).
 */
public final class AppConfig2 {

    private static final String PREFS = "playerhd_server_config";
    private static final int DEFAULT_PAGE_SIZE = 20;

    private static AppConfig2 instance;

    private final SharedPreferences prefs;

    private AppConfig2(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2(KugouApplicationHD.getContext());
        }
        return instance;
    }

    /** Songs asked for per page of a net list. */
    public int getPageSize() {
        int size = prefs.getInt("page_size", DEFAULT_PAGE_SIZE);
        return size > 0 ? size : DEFAULT_PAGE_SIZE;
    }

    public String getServerUrl() {
        return prefs.getString("server_url", "");
    }

    public String getImageServerUrl() {
        return prefs.getString("image_server_url", getServerUrl());
    }

    public String getMarketUrl() {
        return prefs.getString("market_url", "");
    }

    public int getLatestVersionCode() {
        return prefs.getInt("latest_version_code", 0);
    }

    /** 0 optional update, 1 forced update, other values a notice only. */
    public int getUpdateType() {
        return prefs.getInt("update_type", 0);
    }

    public String getUpdateMessage() {
        return prefs.getString("update_message", null);
    }

    public String getUpdateSubtitle() {
        return prefs.getString("update_subtitle", null);
    }

    public int getNoticeId() {
        return prefs.getInt("notice_id", 0);
    }

    public String getNoticeTitle() {
        return prefs.getString("notice_title", null);
    }

    public String getNoticeContent() {
        return prefs.getString("notice_content", null);
    }

    /** Time (ms) until which the notice may be shown. */
    public long getNoticeTime() {
        return prefs.getLong("notice_time", 0L);
    }

    /** Non-zero when a downloaded splash image may be shown. */
    public int getSplashSwitch() {
        return prefs.getInt("splash_switch", 0);
    }
}
