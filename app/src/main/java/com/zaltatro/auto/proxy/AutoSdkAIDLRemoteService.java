package com.zaltatro.auto.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaltatro.common.utils.KGLog;

/**
 * Service that the car system's media SDK binds to. It lives while bound or started; the main
 * screen tells it whether it is in front.
 */
public class AutoSdkAIDLRemoteService extends Service {

    private static final String TAG = "AutoSdkAIDLRemoteService";

    private static volatile AutoSdkAIDLRemoteService instance;
    private static volatile boolean mediaActivityResume;

    private final IBinder binder = new Binder();

    /** The running service, or null. */
    public static AutoSdkAIDLRemoteService getInstance() {
        return instance;
    }

    public static void setMediaActivityResume(boolean resume) {
        mediaActivityResume = resume;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        KGLog.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        KGLog.d(TAG, "onBind " + intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application releases the service on exit by starting it with the exit action.
        if (intent != null && "action_exit_app".equals(intent.getAction())) {
            KGLog.d(TAG, "exit");
            stopSelf();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        instance = null;
        KGLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
