package config;

import com.zaltatro.android.auto.channel.audi.AudiTools;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.channel.strategy.ChannelTools;
import com.zaltatro.common.devkit.config.ChannelEnum;

/**
 * Entry to the layout and behaviour settings of the channel the app was built for: the
 * ChannelTools of the current channel.
 */
public final class LayoutConfig {

    private LayoutConfig() {
    }

    public static ChannelTools getInstance() {
        if (ChannelEnum.audi.isHit()) {
            return AudiTools.Companion.getInstance();
        }
        return CommonTools.getInstance();
    }
}
