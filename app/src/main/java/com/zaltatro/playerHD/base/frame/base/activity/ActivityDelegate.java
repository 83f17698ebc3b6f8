package com.zaltatro.playerHD.base.frame.base.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the orientation of a tablet activity. A change is announced at once
 * (onOrientationWillChange) and handed on after the next layout pass, when the views have their
 * new size: to the listeners, and to the activity's fragments as an activity result with result
 * code Integer.MIN_VALUE and the orientation as request code (BaseOrientationFragment reads it).
 */
public class ActivityDelegate {

    public interface OrientationListener {
        void onOrientationWillChange(int currentOrientation);

        void onOrientationChanged(int orientation);
    }

    private final Activity activity;
    private final List<OrientationListener> listeners = new ArrayList<OrientationListener>();
    /** Orientation last handed on; -1 until the first layout. */
    private int dispatchedOrientation = -1;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        orientation = activity.getResources().getConfiguration().orientation;
        if (activity instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) activity);
        }
    }

    public void addOrientationListener(OrientationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOrientationListener(OrientationListener listener) {
        listeners.remove(listener);
    }

    public void onConfigurationChanged(Activity host, Configuration newConfig) {
        if (newConfig.orientation != orientation) {
            for (OrientationListener l : new ArrayList<OrientationListener>(listeners)) {
                l.onOrientationWillChange(orientation);
            }
            orientation = newConfig.orientation;
        }
    }

    public void onGlobalLayout(Activity host) {
        if (orientation == dispatchedOrientation) {
            return;
        }
        dispatchedOrientation = orientation;
        for (OrientationListener l : new ArrayList<OrientationListener>(listeners)) {
            l.onOrientationChanged(orientation);
        }
        if (host instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) host).getSupportFragmentManager().getFragments();
            for (Fragment f : new ArrayList<Fragment>(fragments)) {
                if (f != null && f.isAdded()) {
                    f.onActivityResult(orientation, Integer.MIN_VALUE, null);
                }
            }
        }
    }
}
