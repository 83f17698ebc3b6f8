package com.zaltatro.android.monthlyproxy;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

import java.util.HashMap;

/**
 * The notices of the carrier's monthly traffic package (trial, opening, product notes, activation, introduction) as the
 * server configuration delivers them, in HTML: key -> text. A notice the configuration does not
 * hold is left out, and the pages then show their bundled text.
 */
public class MonthlyProxyInfo {

    private static final String[] NOTICE_KEYS = {"try", "open", "product", "active", "intro"};

    private static ConfigKey configKey(String notice) {
        return new ConfigKey("phone.unicom_notice_" + notice);
    }

    /** The notices the configuration holds now. */
    public HashMap<String, Spanned> getInfoMap() {
        HashMap<String, Spanned> notices = new HashMap<String, Spanned>();
        for (String key : NOTICE_KEYS) {
            String html = KGConfigManager.getInstance().getConfig(configKey(key));
            if (!TextUtils.isEmpty(html)) {
                notices.put(key, Html.fromHtml(html));
            }
        }
        return notices;
    }

    public HashMap<String, Spanned> loadNotices(Context context) {
        return getInfoMap();
    }
}
