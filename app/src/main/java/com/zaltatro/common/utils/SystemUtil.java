package com.zaltatro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltatro.common.BuildConfig;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;

/**
 * The car program's name for the device helpers: everything of {@link SystemUtils} plus screen
 * orientation, input and click helpers.
 */
public class SystemUtil extends SystemUtils {

    private static long lastClickTime;

    /**
     * Signs the user out: the player SDK drops the user and the user's caches
     * (UltimateTv.logout(true)), then the app is told by the user_logout broadcast. The SDK is
     * reached by name, as this class sits below it.
     */
    public static void logout() {
        try {
            Class.forName("com.zaltatro.ultimatetv.UltimateTv").getMethod("logout", boolean.class).invoke(null, true);
        } catch (ReflectiveOperationException e) {
            KGLog.e("SystemUtil", "logout failed: " + e);
        }
        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_logout"));
    }

    public static boolean isLandScape() {
        return isLandScape(AppContextHolder.getInstance().getContext());
    }

    public static boolean isLandScape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandScreen(Context context) {
        int[] size = getScreenSize(context);
        return size[0] > size[1];
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVolume(Context context) {
        return getCurrVolume(context);
    }

    public static int getAppId() {
        return BuildConfig.BUILD_APPID_OLD;
    }

    /** A filled rounded rectangle. */
    public static GradientDrawable getGradientDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** The device's output channel limits, for the trace: max channels and sample rate. */
    public static String getMaxChannelInfo(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String rate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        String frames = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int channels = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).length : 0;
        return "outputs=" + channels + ",sampleRate=" + rate + ",framesPerBuffer=" + frames;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Click guard: true (and the click is taken) when at least {@code interval} ms passed since the last
     * taken click; false for a click that came too fast.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isNetworkConected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** Shows the no-network toast when there is no network; true when it did (the caller stops). */
    public static boolean showNoNetworkToast() {
        Context context = AppContextHolder.getInstance().getContext();
        if (NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }
        ToastUtil.makeText(context, -1, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
        return true;
    }

    /** The user switched the app to offline mode. */
    public static boolean isOfflineMode(Context context) {
        return NetworkUtil.isOfflineMode(context);
    }
}
