/*
 * Carries which tab should open a page, the page's fragment class and its arguments; the three
 * values are fixed at construction and only read afterwards.
 */
package com.zaltatro.playerHD.base.frame.base.fragment.event;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.playerHD.base.frame.tab.TabType;

/**
 * Asks the tab container of the given tab to open a page (FrameContainerFragment.onEventMainThread).
 */
public class StartFragmentEvent {

    private final TabType tabType;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle bundle;

    public StartFragmentEvent(TabType tabType, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        this.tabType = tabType;
        this.fragmentClass = fragmentClass;
        // The bundle is stored as the same object it was given, not copied.
        this.bundle = bundle;
    }

    public TabType getTabType() {
        return tabType;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
