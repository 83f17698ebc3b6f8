package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Long-audio album groups (daily, vip, types 3, 6, 11) in landscape.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class LongAudioRecBinder extends TopImageInfoBottomTextViewBinder {
    public LongAudioRecBinder() {
        super(2, 2, 2);
    }
}
