package com.zaltatro.common.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Page navigation of a framework activity: the page stack, the menu and the player page.
 * AbsFrameworkFragment hands its navigation calls to the delegate of its activity.
 */
public abstract class FrameworkDelegate {

    /** What a phone framework activity supplies: the page of each slot (null: none), and what it hears. */
    public interface Callback {
        AbsFrameworkFragment createNavigationFragment();

        AbsFrameworkFragment createLeftFragment();

        AbsFrameworkFragment createRightFragment();

        AbsFrameworkFragment createMainFragment();

        AbsFrameworkFragment createTopFragment();

        AbsFrameworkFragment createBottomFragment();

        AbsFrameworkFragment createOverlayFragment();

        AbsFrameworkFragment createPlayerFragment();

        AbsFrameworkFragment createFloatingFragment();

        /** The slots are filled. */
        void onFrameworkReady();

        /** The index of the page in front of the main slot's stack. */
        void onCurrentIndexChanged(int currentIndex);

        void onNewBundle(Bundle data);

        /** Positions: 0 the navigation page in front, 1 the main page in front. */
        void onPositionChanging(int currentPos, int previousPos);

        void onPositionChanged(int currentPos, int previousPos);

        void onPlayerVisibilityChanged(boolean isFMPlayer, boolean isShowing);
    }

    /**
     * Opens clazz above target. The three flags keep the caller's meaning: AbsFrameworkFragment
     * passes (isMainFragment, replaceWithCurrentFragment, fromRecent), the car activity
     * (anim, replaceMode, clearTop).
     */
    public abstract void startFragment(BaseFragment target, Class<? extends Fragment> clazz, Bundle bundle,
                                       boolean flag1, boolean flag2, boolean flag3);

    /** The page on top of the stack. */
    public abstract AbsFrameworkFragment getCurrentFragment();

    public MainFragmentContainer getMainFragmentContainer() {
        return null;
    }

    /** Closes fragment; fakeFinish keeps it when only the menu or player slides over it. */
    public abstract void finishFragment(AbsFrameworkFragment fragment, boolean fakeFinish);

    public abstract void showPlayerFragment(boolean isAnimation);

    public void hidePlayerFragmentToLeft(boolean isAnimation) {
        hidePlayerFragment();
    }

    public void hidePlayerFragmentToRight(boolean isAnimation) {
        hidePlayerFragment();
    }

    public abstract void hidePlayerFragment();

    public abstract boolean isPlayerFragmentShowing();

    public boolean isPlayerFragmentScrolling() {
        return false;
    }

    /** The menu: a framework without a side menu keeps it closed. */
    public void showMenu(boolean isAnimation) {
    }

    public void hideMenu(boolean isAnimation) {
    }

    public boolean isMenuOpen() {
        return false;
    }

    public boolean isMenuScrolling() {
        return false;
    }

    /** Goes back to the main page. */
    public abstract void showMainFragment();

    /** Brings fragment to the front. */
    public abstract void showFragmentByItself(AbsFrameworkFragment fragment, boolean anim);

    public void updateCurrentFragmentMenu() {
    }

    public AbsFrameworkFragment getCurrentMenuFragment() {
        return null;
    }

    /** The menu page of main tab index; a framework without per-tab menu pages has none. */
    public AbsFrameworkFragment getMenuFragment(int index) {
        return null;
    }

    /** Rebuilds the menu page of main tab index (after its code module loaded). */
    public void reloadMenuFragment(int index) {
    }

    public abstract AbsFrameworkFragment getCurrentPlayerFragment();

    private boolean showFMPlayerFragment;

    /** Whether a swipe may switch pages (off while a finger is on a video). */
    protected boolean slidingEnabled = true;

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setShowFMPlayerFragment(boolean show) {
        showFMPlayerFragment = show;
    }

    public boolean isFMPlayerFragmentShowing() {
        return showFMPlayerFragment && isPlayerFragmentShowing();
    }
}
