package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopCircleImageBottomTextViewBinder;

/**
 * Groups of resource types 5 and 9 (round covers) in portrait: one row.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class ResourceType5PortBinder extends TopCircleImageBottomTextViewBinder {
    public ResourceType5PortBinder() {
        super(1, 5);
    }
}
