package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Modules 6753 and 6755 in landscape: 2 rows, two-line titles.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class Module6753LandBinder extends TopImageInfoBottomTextViewBinder {
    public Module6753LandBinder() {
        super(2, 2, 2);
    }
}
