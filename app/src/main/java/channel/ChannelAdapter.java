package channel;

import com.zaltatro.android.auto.channel.audi.AudiTools;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.channel.strategy.ChannelTools;
import com.zaltatro.common.devkit.config.ChannelEnum;

/** Hands out the channel tools of the channel this build runs for (Audi has its own, all others the common ones). */
public class ChannelAdapter {

    public static ChannelTools getInstance() {
        if (ChannelEnum.audi.isHit()) {
            return AudiTools.Companion.getInstance();
        }
        return CommonTools.getInstance();
    }
}
