package com.zaltatro.playerHD.shared.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The child pages a page shows in one of its containers, top last: switches between them
 * (showFragment), stacks new ones (startFragment) and finds them again. One helper per page.
 */
public class FragmentHelper {

    /** How long a page switch animates; isAnimating is true meanwhile. */
    private static final long ANIMATION_MS = 300;

    private static final Map<Fragment, FragmentHelper> helpers = new WeakHashMap<Fragment, FragmentHelper>();

    private final Fragment host;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean animating;

    private FragmentHelper(Fragment host) {
        this.host = host;
    }

    public static synchronized FragmentHelper get(Fragment host) {
        FragmentHelper helper = helpers.get(host);
        if (helper == null) {
            helper = new FragmentHelper(host);
            helpers.put(host, helper);
            final Fragment key = host;
            host.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        synchronized (FragmentHelper.class) {
                            helpers.remove(key);
                        }
                    }
                }
            });
        }
        return helper;
    }

    public static FragmentHelper from(Fragment host) {
        return get(host);
    }

    private static Fragment create(Class<? extends Fragment> cls, Bundle args) {
        try {
            Fragment f = cls.newInstance();
            f.setArguments(args);
            return f;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
    }

    /**
     * Shows the page of this class in the container, the one already there or a new one with the
     * arguments; the other pages are hidden.
     */
    public void showFragment(int containerId, Class<? extends Fragment> cls, Bundle args, boolean addToBackStack) {
        int index = indexOf(cls);
        Fragment target = index >= 0 ? fragments.remove(index) : create(cls, args);
        FragmentTransaction ft = host.getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        for (Fragment f : fragments) {
            ft.hide(f);
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(containerId, target);
        }
        fragments.add(target);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        commit(ft);
    }

    /** Puts a new page of this class on top; a transparent one leaves the page below visible. */
    public void startFragment(int containerId, Class<? extends Fragment> cls, Bundle args, boolean isTransparent) {
        Fragment target = create(cls, args);
        FragmentTransaction ft = host.getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (!isTransparent && !fragments.isEmpty()) {
            ft.hide(fragments.get(fragments.size() - 1));
        }
        ft.add(containerId, target);
        fragments.add(target);
        commit(ft);
    }

    /**
     * Shows the page the arguments are for, named by their "activity_index_key": 19 is a cloud
     * playlist's song list.
     */
    public void showWithArgs(int containerId, Bundle args) {
        int index = args.getInt("activity_index_key", -1);
        if (index == 19) {
            int found = indexOf(MyCloudMusicListFragment.class);
            if (found >= 0) {
                // A new list replaces the one shown before.
                Fragment old = fragments.remove(found);
                host.getChildFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            }
            showFragment(containerId, MyCloudMusicListFragment.class, args, false);
        } else {
            LogUtil.d("FragmentHelper", "no page for activity index " + index);
        }
    }

    private void commit(FragmentTransaction ft) {
        animating = true;
        ft.commitAllowingStateLoss();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, ANIMATION_MS);
    }

    public boolean isAnimating() {
        return animating;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<Fragment>(fragments);
    }

    /** The page on top, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getCurrentFragment() {
        return fragments.isEmpty() ? null : (T) fragments.get(fragments.size() - 1);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    public int indexOf(Class<? extends Fragment> cls) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass() == cls) {
                return i;
            }
        }
        return -1;
    }

    public int getTopIndex() {
        return fragments.size() - 1;
    }
}
