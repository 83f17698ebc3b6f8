package com.zaltatro.android.common.search;

import android.os.Bundle;

import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

/**
 * Opens the search page inside the given tab (tablet edition): the tab's container starts
 * SearchMainFragment, which reads the tab it came from under "formTabKey".
 */
public class SearchEntry {

    public static void open(TabType fromTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("formTabKey", fromTab.getValue());
        EventBus.getDefault().post(new StartFragmentEvent(fromTab, SearchMainFragment.class, bundle));
    }
}
