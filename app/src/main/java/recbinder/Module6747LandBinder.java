package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Module 6747 in landscape: 2 rows, single-line titles.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class Module6747LandBinder extends TopImageInfoBottomTextViewBinder {
    public Module6747LandBinder() {
        super(2, 2, 1);
    }
}
