package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Groups of resource type 4 in portrait.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class ResourceType4PortBinder extends TopImageInfoBottomTextViewBinder {
    public ResourceType4PortBinder() {
        super(2, 4, 2);
    }
}
