/*
 * The delegate observes the activity's lifecycle, so the layers exist only after the activity's
 * onCreate; until then mainLayer and playerLayer are null, and the show, hide and startFragment
 * calls return without effect. Three pieces of state carry the navigation: mainLayer's visibility
 * says whether the main layer shows, the pages list mirrors the main layer's stack with its last
 * entry in front, and playerShowing tracks the player layer. Each change is reported to the
 * callback as a position change, a new current index or a player visibility change.
 */
package com.zaltatro.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FrameworkDelegate;

import java.util.ArrayList;

/**
 * Page navigation of the phone framework activity. When the activity is created its content gets
 * one layer per slot the callback fills, bottom to top: navigation, left, right, main, top,
 * bottom, overlay, player, floating. The main layer slides in over the navigation page
 * (showFragment) and out again (hideFragment); pages opened with startFragment go into the main
 * layer, each above the one before. The player layer shows above them all.
 */
public class SlideFrameworkDelegate extends FrameworkDelegate implements DefaultLifecycleObserver {

    /**
     * These are the positions reported to the callback: 0 while the navigation page is in front, 1
     * while the main layer covers it. SLIDE_MS is the duration of every slide.
     */
    private static final int POS_NAVIGATION = 0;
    private static final int POS_MAIN = 1;
    private static final long SLIDE_MS = 250;

    private final FragmentActivity activity;
    private final Callback callback;
    private AbsFrameworkFragment navigationFragment;
    private AbsFrameworkFragment playerFragment;
    /** The main layer's pages; the first is the callback's main page. */
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private FrameLayout mainLayer;
    private FrameLayout playerLayer;
    /**
     * This is true between showPlayerFragment and hidePlayerFragment, and getCurrentFragment
     * checks it before anything else.
     */
    private boolean playerShowing;

    public SlideFrameworkDelegate(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // Registering here makes onCreate below run when the activity's lifecycle reaches
        // ON_CREATE.
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FragmentTransaction ft = fm().beginTransaction();
        // Pages restored into the old layers have no container here: the layers are built anew
        for (Fragment restored : fm().getFragments()) {
            if (restored.getId() != 0) {
                ft.remove(restored);
            }
        }
        // The order of these calls sets the drawing order: each layer is appended to root, so a
        // later layer covers an earlier one. A null fragment gets no layer at all.
        navigationFragment = putLayer(root, ft, callback.createNavigationFragment());
        putLayer(root, ft, callback.createLeftFragment());
        putLayer(root, ft, callback.createRightFragment());
        // The main and player layers are created even when their fragment is null, because
        // showFragment, startFragment and showPlayerFragment need their containers.
        mainLayer = newLayer(root);
        AbsFrameworkFragment main = callback.createMainFragment();
        if (main != null) {
            ft.add(mainLayer.getId(), main);
            pages.add(main);
        }
        putLayer(root, ft, callback.createTopFragment());
        putLayer(root, ft, callback.createBottomFragment());
        putLayer(root, ft, callback.createOverlayFragment());
        playerLayer = newLayer(root);
        playerFragment = callback.createPlayerFragment();
        if (playerFragment != null) {
            ft.add(playerLayer.getId(), playerFragment);
        }
        // The player layer starts hidden, which matches playerShowing being false. The main layer
        // keeps its default VISIBLE state, so isFragmentShowing is true right after creation.
        playerLayer.setVisibility(View.GONE);
        putLayer(root, ft, callback.createFloatingFragment());
        // commitNow adds every page synchronously, so onFrameworkReady runs with the fragments
        // already in place.
        ft.commitNow();
        callback.onFrameworkReady();
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private FrameLayout newLayer(FrameLayout root) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setId(View.generateViewId());
        root.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return layer;
    }

    /**
     * The argument is returned so the caller can keep a reference, as is done for the navigation
     * fragment.
     */
    private AbsFrameworkFragment putLayer(FrameLayout root, FragmentTransaction ft, AbsFrameworkFragment f) {
        if (f != null) {
            ft.add(newLayer(root).getId(), f);
        }
        return f;
    }

    // ---- the main layer over the navigation page

    public void showFragment(boolean animate) {
        // Returning early when the layer is already visible means the callbacks fire only on a
        // real change, here from position 0 to 1.
        if (mainLayer == null || isFragmentShowing()) {
            return;
        }
        callback.onPositionChanging(POS_MAIN, POS_NAVIGATION);
        mainLayer.setVisibility(View.VISIBLE);
        // The layer is made visible first, so the slide from one own width to the right (1f) to
        // its resting place (0f) can be seen.
        if (animate) {
            slide(mainLayer, 1f, 0f);
        }
        callback.onPositionChanged(POS_MAIN, POS_NAVIGATION);
    }

    public void hideFragment(boolean animate) {
        if (mainLayer == null || isFragmentHidden()) {
            return;
        }
        // The positions go from 1 back to 0; nothing is reported when the layer is already hidden.
        callback.onPositionChanging(POS_NAVIGATION, POS_MAIN);
        if (animate) {
            slide(mainLayer, 0f, 1f);
        }
        mainLayer.setVisibility(View.GONE);
        callback.onPositionChanged(POS_NAVIGATION, POS_MAIN);
    }

    public boolean isFragmentShowing() {
        return mainLayer != null && mainLayer.getVisibility() == View.VISIBLE;
    }

    public boolean isFragmentHidden() {
        return !isFragmentShowing();
    }

    /** Turns the main layer over: shown if hidden, hidden if shown. */
    public void refreshFragment() {
        // Both directions animate. For example, from the start state, where the main layer is
        // visible, the first call hides it.
        if (isFragmentShowing()) {
            hideFragment(true);
        } else {
            showFragment(true);
        }
    }

    public AbsFrameworkFragment getNavigationFragment() {
        return navigationFragment;
    }

    private void slide(View v, float fromX, float toX) {
        // RELATIVE_TO_SELF makes X a fraction of the view's own width, where 1f is one full width
        // to the right; Y stays at 0.
        TranslateAnimation a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX,
                TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        a.setDuration(SLIDE_MS);
        v.startAnimation(a);
    }

    // ---- pages

    @Override
    public void startFragment(BaseFragment target, Class<? extends Fragment> clazz, Bundle bundle,
                              boolean flag1, boolean flag2, boolean flag3) {
        if (mainLayer == null) {
            return;
        }
        // The FragmentFactory needs a public no-argument constructor on clazz. The bundle, which
        // may be null, becomes the page's arguments.
        Fragment page = fm().getFragmentFactory().instantiate(activity.getClassLoader(), clazz.getName());
        page.setArguments(bundle);
        FragmentTransaction ft = fm().beginTransaction();
        // The top page is only hidden, not removed, so finishFragment can show it again. For
        // example, with pages [main, A], opening B hides A, leaves [main, A, B] and reports index
        // 2.
        if (!pages.isEmpty()) {
            ft.hide(pages.get(pages.size() - 1));
        }
        ft.add(mainLayer.getId(), page);
        // The commit is synchronous, so the page is already added when pages grows and when the
        // first-start hook runs.
        ft.commitNow();
        pages.add(page);
        // The page is in front: its first start wakes its loading threads (pages that start it
        // themselves do so in onResume)
        if (page instanceof AbsFrameworkFragment) {
            AbsFrameworkFragment f = (AbsFrameworkFragment) page;
            // Once set, the invoked flag keeps the hook to one call per page.
            if (!f.isInvokeFragmentFirstStartBySelf() && !f.isFragmentFirstStartInvoked()) {
                f.onFragmentFirstStart();
                f.setFragmentFirstStartInvoked();
            }
        }
        // A new page closes the player and brings the main layer forward; showFragment does
        // nothing when the layer already shows.
        if (playerShowing) {
            hidePlayerFragment();
        }
        showFragment(true);
        callback.onCurrentIndexChanged(pages.size() - 1);
    }

    /** In front: the player when it shows, else the main layer's top page, else the navigation page. */
    @Override
    public AbsFrameworkFragment getCurrentFragment() {
        if (playerShowing) {
            return playerFragment;
        }
        if (isFragmentShowing() && !pages.isEmpty()) {
            Fragment top = pages.get(pages.size() - 1);
            // A main-layer page that is not an AbsFrameworkFragment yields null rather than the
            // navigation page.
            return top instanceof AbsFrameworkFragment ? (AbsFrameworkFragment) top : null;
        }
        return navigationFragment;
    }

    @Override
    public void finishFragment(AbsFrameworkFragment fragment, boolean fakeFinish) {
        if (fragment == null) {
            return;
        }
        // Finishing the player only hides its layer; the player fragment stays added.
        if (fragment == playerFragment) {
            hidePlayerFragment();
            return;
        }
        int index = pages.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // Index 0 is never taken out of pages, so finishFragment never empties the list.
        if (index == 0) {
            // The main page stays: closing it slides the layer out.
            hideFragment(true);
            return;
        }
        pages.remove(index);
        FragmentTransaction ft = fm().beginTransaction();
        // Either way the page leaves the pages list; fakeFinish only decides whether it stays
        // added, but hidden.
        if (fakeFinish) {
            ft.hide(fragment);
        } else {
            ft.remove(fragment);
        }
        // The new last entry is shown even if the finished page was not on top. For example,
        // finishing A from [main, A, B] leaves [main, B], shows B and reports index 1.
        ft.show(pages.get(pages.size() - 1));
        ft.commitNow();
        callback.onCurrentIndexChanged(pages.size() - 1);
    }

    @Override
    public void showPlayerFragment(boolean isAnimation) {
        if (playerLayer == null || playerShowing) {
            return;
        }
        // The flag is set before the callback, so a listener that asks isPlayerFragmentShowing
        // sees true.
        playerShowing = true;
        playerLayer.setVisibility(View.VISIBLE);
        if (isAnimation) {
            slide(playerLayer, 1f, 0f);
        }
        callback.onPlayerVisibilityChanged(isFMPlayerFragmentShowing(), true);
    }

    @Override
    public void hidePlayerFragment() {
        if (playerLayer == null || !playerShowing) {
            return;
        }
        playerShowing = false;
        playerLayer.setVisibility(View.GONE);
        // Hiding always reports false for the FM flag.
        callback.onPlayerVisibilityChanged(false, false);
    }

    @Override
    public boolean isPlayerFragmentShowing() {
        return playerShowing;
    }

    /** Closes every page above the main page and slides the main layer in. */
    @Override
    public void showMainFragment() {
        // Pages are removed from the end inside one transaction. For example, [main, A, B] loses B
        // and then A, and index 0 is reported; nothing is reported when only the main page exists.
        if (pages.size() > 1) {
            FragmentTransaction ft = fm().beginTransaction();
            while (pages.size() > 1) {
                ft.remove(pages.remove(pages.size() - 1));
            }
            ft.show(pages.get(0));
            ft.commitNow();
            callback.onCurrentIndexChanged(0);
        }
        // The player is hidden and the main layer shown without animation, even when no page was
        // closed.
        hidePlayerFragment();
        showFragment(false);
    }

    @Override
    public void showFragmentByItself(AbsFrameworkFragment fragment, boolean anim) {
        // The player opens its own layer, while the navigation page is uncovered by hiding both
        // the player and the main layer.
        if (fragment == playerFragment) {
            showPlayerFragment(anim);
            return;
        }
        if (fragment == navigationFragment) {
            hidePlayerFragment();
            hideFragment(anim);
            return;
        }
        int index = pages.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // An inner page is moved to the end of the list. For example, with pages [main, A, B] and
        // fragment A, the list becomes [main, B, A], B is hidden, A is shown and index 2 is
        // reported. The top page needs no transaction.
        if (index != pages.size() - 1) {
            FragmentTransaction ft = fm().beginTransaction();
            ft.hide(pages.get(pages.size() - 1));
            pages.remove(index);
            pages.add(fragment);
            ft.show(fragment);
            ft.commitNow();
            callback.onCurrentIndexChanged(pages.size() - 1);
        }
        hidePlayerFragment();
        showFragment(anim);
    }

    @Override
    public AbsFrameworkFragment getCurrentPlayerFragment() {
        return playerFragment;
    }
}
