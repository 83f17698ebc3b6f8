package com.zaltatro.common.exit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity in front; the application hands itself in on start.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private WeakReference<Activity> currentActivity;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /** The application handed in last is the one held (its activities are followed from then on). */
    public void init(Application application) {
        Context app = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        if (this.context != app) {
            this.context = app;
            this.currentActivity = null;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Context getContext() {
        if (context == null) {
            // Before the application has handed itself in (e.g. a plain Application host), ask the framework.
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    init((Application) app);
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /** Called when the app exits: forget the front activity. */
    public void onExit() {
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
