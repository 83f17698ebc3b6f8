package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Groups of resource type 4 in landscape.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class ResourceType4LandBinder extends TopImageInfoBottomTextViewBinder {
    public ResourceType4LandBinder() {
        super(2, 2, 2);
    }
}
