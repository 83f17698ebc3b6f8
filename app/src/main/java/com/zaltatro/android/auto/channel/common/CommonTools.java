/*
 * Default channel tool set. The constructor installs a DefaultChannelStrategy as feature support,
 * and setChannelUI replaces the inherited channelUI with a plain ChannelUiPolicy. getInstance
 * hands out one shared instance that is built eagerly.
 */
package com.zaltatro.android.auto.channel.common;

import com.zaltatro.android.auto.channel.base.DefaultChannelStrategy;
import com.zaltatro.android.auto.channel.base.ChannelUiPolicy;
import com.zaltatro.android.auto.channel.strategy.ChannelTools;
import com.zaltatro.common.utils.KGLog;

public class CommonTools extends ChannelTools {

    private static final String TAG = "DWM-CommonTools";

    private static final CommonTools commonTools = new CommonTools();

    public CommonTools() {
        setFeatureSupport(new DefaultChannelStrategy());
    }

    @Override
    public void setChannelUI() {
        KGLog.d(TAG, "CommonTools setChannelUI");
        channelUI = new ChannelUiPolicy();
    }

    public static CommonTools getInstance() {
        return commonTools;
    }
}
