package com.zaltatro.android.auto.ui.fragment.ktv.home.delegate;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.auto.events.ktv.KtvHomeFragmentVisableEvent;
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;

import de.greenrobot.event.EventBus;

/**
 * Passes the home page's pause and resume on to the KTV tab: its cards (banner, ranking rows)
 * stop while the home is paused and refresh when it comes back with the KTV tab shown.
 */
public class KtvHomeDelegate {

    private final MainFragment mainFragment;
    private boolean paused;

    public KtvHomeDelegate(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (isKtvTabShown()) {
            EventBus.getDefault().post(new KtvHomeFragmentVisableEvent(false));
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (isKtvTabShown()) {
            EventBus.getDefault().post(new KtvHomeFragmentVisableEvent(true));
        }
    }

    /** The KTV tab is the page the home currently shows. */
    private boolean isKtvTabShown() {
        if (!mainFragment.isAdded()) {
            return false;
        }
        for (Fragment child : mainFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof KtvCategoryV2Fragment && child.getUserVisibleHint()) {
                return true;
            }
        }
        return false;
    }
}
