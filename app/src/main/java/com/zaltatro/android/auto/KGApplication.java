/*
 * Application entry point that sets the shared app id before any other setup. onCreate then brings
 * up the app initializers, home-screen widgets, voice control, the effect manager and startup
 * tasks, and subscribes this object to the default EventBus. On exit it releases the effect
 * manager and stops the remote AIDL service when an instance exists. A ChannelEvent carrying the
 * test parameter opens either the splash screen or a fresh MediaActivity, depending on whether a
 * MediaActivity instance is live.
 */
package com.zaltatro.android.auto;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zaltatro.android.appwidget.AppWidgetController;
import com.zaltatro.android.appwidget.AppWidgetUpdater;
import com.zaltatro.android.auto.ui.activity.SplashPureActivity;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.utils.AppInitializer;
import com.zaltatro.android.auto.utils.StartupManager;
import com.zaltatro.auto.proxy.AutoSdkAIDLRemoteService;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;
import com.tencent.mars.xlog.Log;

import de.greenrobot.event.EventBus;
import event.ChannelEvent;
import config.LayoutConfig;

public class KGApplication extends KGCommonApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set right after super.attachBaseContext so the static id is in place before onCreate and
        // its initializers run.
        KGCommonApplication.appId = BuildConfig2.APP_ID;
    }

    @Override
    public void exitApp() {
        super.exitApp();
        CarEffectManager.getInstance().release();//释放viper相关资源
        Log.i("KGApplication", "exit");
        // exitService is called only when the service singleton exists.
        if (AutoSdkAIDLRemoteService.getInstance() != null) {
            Log.i("KGApplication", "exit-->releaseService(AutoSdkAIDLRemoteService)");
            exitService(AutoSdkAIDLRemoteService.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        AppWidgetController.getInstance().init();
        // The widget controller is initialised either way; updates are registered only when the
        // layout config does not hide widgets.
        if (!LayoutConfig.getInstance().isHideAppWidgets())
            AppWidgetUpdater.getInstance().register();

        LayoutConfig.getInstance().initVoiceControl(this, 0);
        CarEffectManager.getInstance(); // creating it listens for the SDK init to reapply the saved effect
        StartupManager.getInstance().start();
        // The isRegistered check avoids registering this object twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        Log.f("mediaservice", "application oncreate");
        Log.f("SVWPlayLikeManager", "application oncreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * EventBus delivers ChannelEvent here by the onEvent method name because onCreate registered
     * this object; any parameter other than "for_test" is ignored.
     */
    public void onEvent(ChannelEvent channelEvent) {
        KGLog.e("===============>get event");
        if ("for_test".equals(channelEvent.getParam())) {
            if (MediaActivity.getInstance() == null) {
                // With no live MediaActivity the app starts from the splash activity;
                // FLAG_ACTIVITY_NEW_TASK is needed because an Application context has no task of
                // its own.
                Intent intent = new Intent(this, SplashPureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Otherwise the existing activity launches MediaActivity again from its own
                // context.
                MediaActivity.getInstance().startActivity(new Intent(MediaActivity.getInstance(), MediaActivity.class));
            }
        }
    }
}
