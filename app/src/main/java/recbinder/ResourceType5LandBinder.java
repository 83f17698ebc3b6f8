package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopCircleImageBottomTextViewBinder;

/**
 * Groups of resource types 5 and 9 (round covers) in landscape.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class ResourceType5LandBinder extends TopCircleImageBottomTextViewBinder {
    public ResourceType5LandBinder() {
        super(2, 2);
    }
}
