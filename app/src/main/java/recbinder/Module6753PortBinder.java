package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Modules 6753 and 6755 in portrait: 2 rows of 4, two-line titles.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class Module6753PortBinder extends TopImageInfoBottomTextViewBinder {
    public Module6753PortBinder() {
        super(2, 4, 2);
    }
}
