package recbinder;

import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder;

/**
 * Modules 6799 and 6747 in portrait: one row of 4, single-line titles.
 * Returned by CataViewBinderMapper; the home, channel and viper pages register it for ResourceGroup.
 */
public class ModuleListPortBinder extends TopImageInfoBottomTextViewBinder {
    public ModuleListPortBinder() {
        super(1, 4, 1);
    }
}
