package com.zaltatro.common.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.auto.ui.activity.main.FrameworkActivity;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * Opens pages from anywhere: hands them to the framework activity in front, and remembers the
 * name of the page last opened so a page can tell whether it is the one the user went to.
 */
public final class FragmentLauncher {

    private static final String TAG = "FragmentLauncher";

    private static volatile String currFragmentName;

    private FragmentLauncher() {
    }

    private static FrameworkActivity getFrameworkActivity() {
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        return activity instanceof FrameworkActivity ? (FrameworkActivity) activity : null;
    }

    public static void startFragment(Class<? extends Fragment> clazz, Bundle args) {
        startFragment(clazz, args, true);
    }

    public static void startFragment(Class<? extends Fragment> clazz, Bundle args, boolean anim) {
        FrameworkActivity activity = getFrameworkActivity();
        if (activity == null) {
            KGLog.w(TAG, "no framework activity to start " + clazz.getSimpleName());
            return;
        }
        activity.openFragment(activity.getCurrentFragment(), clazz, args, anim, false, false);
    }

    /** The page in front, or null when no framework activity is. */
    public static BaseFragment getCurrentFragment() {
        FrameworkActivity activity = getFrameworkActivity();
        return activity != null ? activity.getCurrentFragment() : null;
    }

    public static String getCurrFragmentName() {
        return currFragmentName;
    }

    /** The page stack records each page it opens, whoever opens it (this class or a page's startFragment). */
    static void setCurrFragmentName(String name) {
        currFragmentName = name;
    }

    public static boolean isCurrentFragmentName(String name) {
        return name != null && name.equals(currFragmentName);
    }

    public static void clearCurrFragmentName() {
        currFragmentName = null;
    }

    /** Pages are laid out again on rotation: the page in front is the current one from now on. */
    public static void onOrientationChanged() {
        BaseFragment current = getCurrentFragment();
        currFragmentName = current != null ? current.getClass().getSimpleName() : null;
    }
}
