package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.LeftImageRightTextViewBinder;

/**
 * More long audio, car scene modules and type-2 groups in portrait: a list of 4.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class LongAudioMoreBinder extends LeftImageRightTextViewBinder {
    public LongAudioMoreBinder() {
        super(4, 1);
    }
}
