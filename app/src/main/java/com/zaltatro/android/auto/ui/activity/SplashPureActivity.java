/*
 * Launch screen that does startup setup and then forwards to MediaActivity. Construction starts a
 * boot timer, which is stopped and submitted once MediaActivity has been started. onCreate applies
 * window and density settings, starts car-state tracking where drive mode is supported, and checks
 * privacy consent. If consent is still needed, a dialog is shown and the forward waits for the
 * agree callback; otherwise it forwards at once. An 'open_dialog' receiver, registered from
 * onCreate until onDestroy, opens agreement pages on request. Display ids are pushed to the layout
 * config on creation, resume, focus and configuration changes.
 */
package com.zaltatro.android.auto.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.channel.geely.GeelyClient;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AutoWebViewDialog;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.app.boot.BootTimerManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SafeIntentWrapper;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.utils.blankj.StatusBarUtils;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import config.LayoutConfig;
import app.ui.binding.MainFragmentLayoutBinding;

public class SplashPureActivity extends FragmentActivity {

    private static final String TAG = "SplashPureActivity";
    /**
     * Started in the constructor, before onCreate, so the timing covers the whole splash until
     * gotoMediaActivity stops it.
     */
    protected AppBootTimer bootTask;
    private SafeIntentWrapper safeIntent;
    /**
     * Display that last reported a focus change; INVALID_DISPLAY until the first one, so the first
     * report never counts as a switch.
     */
    private int focusDisplayId = Display.INVALID_DISPLAY;

    public SplashPureActivity() {
        bootTask = new AppBootTimer(101);
        bootTask.start();
    }

    /**
     * Runs on a pool thread at maximum priority and inflates the main fragment layout from the
     * application context. The result is held in a WeakReference so it can be reclaimed if unused,
     * and inflation errors are only logged.
     */
    private static void preloadMainView() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            MainFragment.cachedBinding = new WeakReference<>(MainFragmentLayoutBinding.inflate(LayoutInflater.from(KGCommonApplication.getInstance())));
        } catch (Exception e) {
            KGLog.e(TAG, e.toString());
        }
    }

    private BroadcastReceiver openDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("open_dialog".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("openurl");

                // Ignored once the activity is finishing, so no dialog is attached to a closing
                // screen.
                if (isFinishing()) {
                    return;
                }

                // Flags 2 and 7 are passed through and every other value becomes 3; a missing
                // extra defaults to 2. For example, openFlag 5 shows the dialog with flag 3, while
                // no flag at all shows it with flag 2.
                int openFlag = intent.getIntExtra("openFlag", 2);
                if (openFlag == 2) {
                    showPrivacyDialog(SplashPureActivity.this, "用户协议与隐私政策", 2);
                } else if (openFlag == 7) {
                    showPrivacyDialog(SplashPureActivity.this, "用户协议与隐私政策", 7);
                } else {
                    showPrivacyDialog(SplashPureActivity.this, "用户协议与隐私政策", 3);
                }
            }
        }
    };

    private void registerOpenDialogReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("open_dialog");
        BroadcastUtil.registerMultiReceiver(openDialogReceiver, filter);
    }

    /**
     * Schedules preloadMainView only when nothing is cached or the cached binding has already been
     * collected.
     */
    private void preloadViewIfNeeded() {
        if (MainFragment.cachedBinding == null || MainFragment.cachedBinding.get() == null) {
            KGThreadPool.getInstance()
                    .execute(SplashPureActivity::preloadMainView);
        }
    }

    /**
     * Wraps the launch intent once, using an empty Intent when there is none, and caches the
     * wrapper. Every later call, including those in gotoMediaActivity, returns the same object.
     */
    @Override
    public Intent getIntent() {
        if (safeIntent != null) {
            return safeIntent;
        }
        Intent originalIntent = super.getIntent();
        if (originalIntent == null) {
            originalIntent = new Intent();
        }
        safeIntent = new SafeIntentWrapper(originalIntent);
        return safeIntent;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display id and density are refreshed after every configuration change, as in onCreate.
        updateDisplayId2("onConfigurationChanged");
        ScreenDensityHelper.fixActivityDensity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // For this channel only, the system UI visibility flags are set before super.onCreate
        // runs.
        if (ChannelEnum.fengtian203151.isHit()) {
            getWindow().getDecorView().setSystemUiVisibility(64);
        }

        Log.d("lucky_hs_splash", "onCreate 1");
        super.onCreate(savedInstanceState);
        if (LayoutConfig.getInstance().isTransparentNavBar()) {
            StatusBarUtils.setTransparentNavBar(getWindow());
        }
        Log.d("lucky_hs_splash", "onCreate 2");
        // Registered before the privacy check, so agreement pages can be opened while the consent
        // dialog is up.
        registerOpenDialogReceiver();
        Log.d("lucky_hs_splash", "onCreate 3");
        Log.d("lucky_hs_splash", "onCreate 4");
        ScreenDensityHelper.fixActivityDensity(this);
        Log.d("lucky_hs_splash", "onCreate 5");
        KGCommonApplication.exitFlag = false;
        updateDisplayId2("onCreate");
        // Any Throwable from car-state setup is logged and swallowed, so the splash still reaches
        // MediaActivity.
        try {
            if (LayoutConfig.getInstance().isSupportDriveMode()) {
                CarStateManager.getInstance().init(KGCommonApplication.getContext(), getLifecycle());
                KGLog.d("lucky_hs_splash", "CarStateHelperWrapper start...");
                CarStateManager.getInstance().start();
            } else {
                KGLog.d("lucky_hs_splash", "CarStateHelperWrapper not support...");
            }

        } catch (Throwable e) {
            KGLog.d("lucky_hs_splash", "CarStateHelperWrapper Throwable..." + (TextUtils.isEmpty(e.getMessage()) ? "none" : e.getMessage()));
            KGLog.e(e.toString());
        }
        Log.d("lucky_hs_splash", "onCreate 6");

        BroadcastUtil.sendSysBroadcast(new Intent("android.intent.action.sdk.bind"));
        Log.d("lucky_hs_splash", "onCreate 13");
        // When consent is pending and the prompt is enabled, the agree callback runs the deferred
        // initialisation, turns the prompt off and saves the agreed version before forwarding.
        // onCreate returns here, so nothing below runs on this path, including hideAllWindowInset.
        if (!PrivacyProtocolManager.getInstance().isPrivacyAgreed() && PrivacyUtil.enabled) {
            Log.d("lucky_hs_splash", "onCreate 14");
            PrivacyUtil.showPrivacyDialog(SplashPureActivity.this, new Runnable() {
                @Override
                public void run() {
                    TraceManager.init();
                    KGCommonApplication.initPlayerData();
                    LayoutConfig.getInstance().initAccountManager();
                    PrivacyUtil.enabled = false;
                    PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
                    Log.d("lucky_hs_splash", "onCreate 15");
                    continueToMedia(SplashPureActivity.this);
                }
            });
            return;
        }
        LayoutConfig.getInstance().hideAllWindowInset(SplashPureActivity.this);
        Log.d("lucky_hs_splash", "onCreate 16");
        gotoMediaActivity();
    }

    /**
     * Static bridge the consent callback uses to reach the private gotoMediaActivity.
     */
    static void continueToMedia(SplashPureActivity splashPureActivity) {
        splashPureActivity.gotoMediaActivity();
    }

    @Override
    protected void onDestroy() {
        Log.d("lucky_hs_splash", "onDestroy");
        super.onDestroy();
        // The receiver is unregistered after super.onDestroy, then the field is cleared.
        unregisterOpenDialogReceiver();
        openDialogReceiver = null;

    }

    /**
     * Retargets the cached launch intent at MediaActivity and starts it with no transition
     * animation, then stops and submits the boot timer. The finally block finishes the splash even
     * when starting fails; in that case the timer is never submitted.
     */
    private void gotoMediaActivity() {
        Log.d("lucky_hs_splash", "gotoMediaActivity 0");
        try {
            Log.d(TAG, "go media activity and try inflaterview first");
            Log.d("lucky_hs_splash", "gotoMediaActivity 1");
            getIntent().setClass(this, MediaActivity.class);
            startActivity(getIntent());
            Log.d("lucky_hs_splash", "gotoMediaActivity 2");
            overridePendingTransition(0, 0);
            bootTask.stop();
            BootTimerManager.getInstance().submit(bootTask);
        } catch (Throwable e) {
            Log.d("lucky_hs_splash", "gotoMediaActivity e=" + e.getMessage());
            if (KGLog.DEBUG) {
                KGLog.e(Log.getStackTraceString(e));
            }
        } finally {
            Log.d(TAG, "do finish splash pure activity");
            finish();
        }
    }

    private void unregisterOpenDialogReceiver() {
        BroadcastUtil.unregisterMultiReceiver(openDialogReceiver);
    }


    @Override
    protected void onPause() {
        Log.d("lucky_hs_splash", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("lucky_hs_splash", "onResume");
        super.onResume();
        updateDisplayId2("onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateDisplayId2("onWindowFocusChanged");
        // When enabled, regaining focus on a different display than before recreates the activity.
        if (LayoutConfig.getInstance().isRecreateAfterSwitchScreen()) {
            int displayId = getWindowManager().getDefaultDisplay().getDisplayId();
            // The first focus change only records the id. Focus on display 0 followed by a later
            // gain on display 1 gives switched true and a recreate. The id is stored on focus loss
            // too, so the next gain is compared with the display seen at the loss.
            boolean switched = focusDisplayId != Display.INVALID_DISPLAY && focusDisplayId != displayId;
            focusDisplayId = displayId;
            if (hasFocus && switched) {
                this.recreate();
            }
        }
    }

    /**
     * For the four listed channels, reads this activity's display id by reflection on
     * Context.getDisplay. It keeps 0 when the call fails or returns null, and writes the id to the
     * channel client's manager only if it differs from the stored one.
     * LayoutConfig.updateDisplayId runs for every channel.
     */
    private synchronized void updateDisplayId2(String caller) {
        if (ChannelEnum.geely202831.isHit() || ChannelEnum.geely202989.isHit()
                || ChannelEnum.geely203063.isHit() || ChannelEnum.geely203075.isHit()) {
            int displayId = 0;
            try {
                Method getDisplayMethod = Context.class.getDeclaredMethod("getDisplay");
                getDisplayMethod.setAccessible(true);
                Display display = (Display) getDisplayMethod.invoke(this);
                if (display != null) {
                    displayId = display.getDisplayId();
                }

            } catch (Exception e) {
                Log.e(TAG, " reflect getDisplay fun exception:" + e);
                e.printStackTrace();
            }
            int lastDisplayId = GeelyClient.getManager().getDisplayId();
            Log.d(TAG, caller + "() updateDisplayId displayId=" + displayId + ",lastDisplayId=" + lastDisplayId);
            if (lastDisplayId != displayId) {
                GeelyClient.getManager().setDisplayId(displayId);
            }
        }
        LayoutConfig.getInstance().updateDisplayId(caller);
    }

    /**
     * Does nothing for a null context. Otherwise it looks up the agreement content for openFlag
     * and shows it in a web-view dialog on this activity's fragment manager.
     */
    public void showPrivacyDialog(Context context, String title, int openFlag) {
        if (context == null) {
            return;
        }

        String url = PrivacyUtil.getPrivacyText(context, openFlag);
        AutoWebViewDialog webViewDialog = AutoWebViewDialog.Companion.newInstanceWithSvw(title, url, true);
        webViewDialog.setStyle(0, 0);
        webViewDialog.show(getSupportFragmentManager(), "AutoWebViewDialogFragment");
    }
}
