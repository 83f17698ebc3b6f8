package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.LeftImageRightTextViewBinder;

/**
 * Hot rank, car scene modules and type-2 groups in landscape: 4 rows.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class LongAudioHotRankLandBinder extends LeftImageRightTextViewBinder {
    public LongAudioHotRankLandBinder() {
        super(4, 1);
    }
}
