/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks. A
 * resumed activity sets the flag, records the activity in ConfigManager, calls onAppForeground and
 * posts ForeGroundEvent(true) on the default EventBus. A paused activity clears the flag, posts
 * ForeGroundEvent(false) and calls onAppBackground. register must run before getInstance returns a
 * non-null object.
 */
package com.zaltatro.android.auto.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.android.auto.events.ForeGroundEvent;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;

@TargetApi(14)
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks{

	/**
	 * Written only by onActivityResumed and onActivityPaused and starts false, so isBackground
	 * reports true until the first resume.
	 */
	private boolean foreground;

	private static volatile ForegroundCallbacks instance;
	/**
	 * The first call creates the single instance; every later call registers that same instance
	 * with the Application it is given.
	 */
	public static void register(Application application){
		if (instance == null){
			instance = new ForegroundCallbacks();
			application.registerActivityLifecycleCallbacks(instance);
			if (KGLog.DEBUG){
				KGLog.d("Foreground","instance == null  registerActivityLifecycleCallbacks");
			}
		} else {
			application.registerActivityLifecycleCallbacks(instance);
			if (KGLog.DEBUG){
				KGLog.d("Foreground","instance != null  registerActivityLifecycleCallbacks");
			}
		}
	}
	private ForegroundCallbacks(){}
	/**
	 * Returns null until register has been called.
	 */
	public static ForegroundCallbacks getInstance(){
		return instance;
	}
	/**
	 * 当前app是否处于后台
	 */
	public boolean isBackground(){
		return !foreground;
	}
	/**
	 * 当前app是否处于前台
	 */
	public boolean isForeground(){
		return foreground;
	}




	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(final Activity activity) {
		//app 从后台唤醒，进入前台

		if (KGLog.DEBUG){
			KGLog.d("Foreground","onActivityResumed-------" + activity.getClass().getName());
		}
		// The activity is stored before onAppForeground runs, so that call already sees the new
		// current activity.
		ConfigManager.getInstance().setCurrentActivity(activity);
		foreground = true;
		ConfigManager.getInstance().onAppForeground();
		if(foreground){
			EventBus.getDefault().post(new ForeGroundEvent(foreground));
		}
	}

	@Override
	public void onActivityPaused(final Activity activity) {

		//app 从前台切到后台

		if (KGLog.DEBUG){
			KGLog.d("Foreground","onActivityPaused-------" + activity.getClass().getName());
		}
		// When the app switches between its own activities, the old activity pauses before the new
		// one resumes, so listeners receive false and then true.
		foreground = false;
		EventBus.getDefault().post(new ForeGroundEvent(foreground));
		ConfigManager.getInstance().onAppBackground();

	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (KGLog.DEBUG){
			KGLog.d("Foreground","onActivityStopped-------" + activity.getClass().getName());
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
