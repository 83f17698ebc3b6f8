/*
 * Service base that gives each instance a background HandlerThread: onCreate starts it, onDestroy
 * quits its looper, and subclasses reach it through the looper accessors. onBind returns null, so
 * clients get no binder.
 */
package com.zaltatro.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

public class BaseService extends Service{

	private static int threadCount = 0;
	private HandlerThread workerThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The static counter makes names differ across instances, e.g. "service worker1" then
		// "service worker2".
		workerThread = new HandlerThread("service worker" + (++threadCount));
		workerThread.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(workerThread != null && workerThread.getLooper() != null) {
			workerThread.getLooper().quit();
		}
	}
	
	/** The looper of the service's worker thread (started in onCreate). */
	protected android.os.Looper getServiceLooper() {
		return workerThread.getLooper();
	}

	@Override
	public void sendStickyBroadcast(Intent intent) {
		try {
			super.sendStickyBroadcast(intent);
		} catch (Exception e) {
			// Any failure of the sticky send falls back to an ordinary broadcast of the same
			// intent.
			sendBroadcast(intent);
		}
	}
	
	/** The looper of this service's worker thread (started in onCreate). */
	protected android.os.Looper getWorkLooper() {
		return workerThread.getLooper();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
