package com.zaltatro.android.app.wrapper;

import android.content.Context;

import com.zaltatro.android.app.ProcessAwareApplication;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * Wrapper of the foreground (UI) process: it binds the background and playback services
 * that run in the back process.
 */
public class AppSettings extends AppWrapper {

    /** Pid of the foreground process of the previous start; 0 when none was recorded. */
    public static int lastProcessId;

    public AppSettings(ProcessAwareApplication application) {
        super(application);
    }

    @Override
    public void bindServices(Context context) {
        BackgroundServiceUtil.bindToService(context);
        PlaybackServiceUtil.bindToService(context);
    }

    @Override
    public void saveWhenExit() {
        BackgroundServiceUtil.saveOnExit();
        PlaybackServiceUtil.saveOnExit();
    }

    @Override
    public void onExit(Context context) {
        BackgroundServiceUtil.unbindFromService(context);
        PlaybackServiceUtil.unbindFromService(context);
    }
}
