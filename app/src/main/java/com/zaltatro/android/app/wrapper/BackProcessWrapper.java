package com.zaltatro.android.app.wrapper;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.ProcessAwareApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.framework.service.KugouBackgroundService;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * Wrapper of the back process, which hosts the background and playback services. The scanner
 * reports the songs it adds through its process callback.
 */
public class BackProcessWrapper extends AppWrapper {

    /** What the back process does for the scanner. */
    public interface ProcessCallback {
        /** A scanned song was added to the library: mark it new. */
        void markNew(long musicId);
    }

    private final ProcessCallback backProcess = new ProcessCallback() {
        @Override
        public void markNew(long musicId) {
            AppConfig.markNewSong(musicId);
        }
    };

    public BackProcessWrapper(ProcessAwareApplication application) {
        super(application);
    }

    public ProcessCallback getBackProcess() {
        return backProcess;
    }

    @Override
    public void bindServices(Context context) {
        BackgroundServiceUtil.bindToService(context);
    }

    @Override
    public void saveWhenExit() {
        BackgroundServiceUtil.saveOnExit();
        PlaybackServiceUtil.saveOnExit();
    }

    @Override
    public void onExit(Context context) {
        BackgroundServiceUtil.unbindFromService(context);
    }

    /** Stops both services of the back process (after the database was rebuilt). */
    public static void stopServices(Context context) {
        BackgroundServiceUtil.unbindFromService(context);
        PlaybackServiceUtil.unbindFromService(context);
        context.stopService(new Intent(context, KugouBackgroundService.class));
        context.stopService(new Intent(context, KugouPlaybackService.class));
    }
}
