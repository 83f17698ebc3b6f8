package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.LeftImageRightTextViewBinder;

/**
 * Long-audio hot rank in portrait: 4 rows in 2 columns.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class LongAudioHotRankBinder extends LeftImageRightTextViewBinder {
    public LongAudioHotRankBinder() {
        super(4, 2);
    }
}
