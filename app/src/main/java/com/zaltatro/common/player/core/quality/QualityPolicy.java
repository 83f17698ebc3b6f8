package com.zaltatro.common.player.core.quality;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * Which quality to fetch: the low one away from Wi-Fi, to spare mobile data.
 */
public class QualityPolicy {

    public static boolean isLowQuality() {
        return !NetworkUtil.isWifiConnected(AppContextHolder.getInstance().getContext());
    }
}
