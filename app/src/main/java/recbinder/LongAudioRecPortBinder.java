package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Long-audio album groups (daily, vip, types 3, 6, 11) in portrait.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class LongAudioRecPortBinder extends TopImageInfoBottomTextViewBinder {
    public LongAudioRecPortBinder() {
        super(2, 3, 2);
    }
}
