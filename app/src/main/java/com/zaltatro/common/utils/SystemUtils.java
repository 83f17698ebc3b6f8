package com.zaltatro.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaltatro.common.BuildConfig;
import com.zaltatro.common.entity.SoftInfo;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.setting.AppSettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device, screen, version and network helpers.
 */
public class SystemUtils {

    /** Platform id the servers know this app by. */
    public static final String PLATFORM = "car";

    private static Context appContext() {
        return AppContextHolder.getInstance().getContext();
    }

    // ---- sizes ----

    public static int dip2px(float dp) {
        return dip2px(appContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Pixel size of a dimension resource. */
    public static int dipRes2Px(int dimenRes) {
        return appContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static float getDimenValue(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /** Width and height of the app's display area. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    public static int getDisplayWidth(Context context) {
        return getScreenSize(context)[0];
    }

    /** Physical (real) size of the default display, bars included. */
    public static int[] getPhysicalSS(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Real size of the display the activity shows on. */
    public static int[] getPhoneDisplaySize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(appContext());
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static int getNavibarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static float aspect(boolean isLandScape) {
        int[] size = getScreenSize(appContext());
        int w = size[0];
        int h = size[1];
        if (w == 0 || h == 0) {
            return 1f;
        }
        return isLandScape ? (float) w / h : (float) h / w;
    }

    /** True when the screen is close to square (long side at most 1.3 times the short side). */
    public static boolean is1to1Screen(boolean isLandScape) {
        float ratio = aspect(isLandScape);
        return ratio <= 1.3f && ratio >= 1f / 1.3f;
    }

    /** True when the screen is at least {@code ratio} times wider than high (along the given orientation). */
    public static boolean isSuperWidthScreen(float ratio, boolean isLandScape) {
        return aspect(isLandScape) >= ratio;
    }

    /** True when the screen's aspect is at most {@code ratio}. */
    public static boolean isNormalScreen(float ratio, boolean isLandScape) {
        return aspect(isLandScape) <= ratio;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static boolean isInMultiWindowMode(Context context) {
        return context instanceof Activity && isInMultiWindowMode((Activity) context);
    }

    /**
     * Fills the "{size}" placeholder of an image url with a size fitting the screen: type 1..4 ask for
     * growing sizes; {@code big} doubles the size on wide screens.
     */
    public static String getImageUrlByScreenSize(Context context, String url, int type, boolean big) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int width = getScreenWidth(context);
        int size;
        switch (type) {
            case 1:
                size = 150;
                break;
            case 2:
                size = 240;
                break;
            case 3:
                size = 400;
                break;
            default:
                size = 480;
                break;
        }
        if (big && width >= 1920) {
            size = size * 2;
        }
        return url.replace("\\/", "/").replace("{size}", String.valueOf(size));
    }

    // ---- versions and ids ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static SoftInfo getSoftInfo(Context context) {
        return new SoftInfo(String.valueOf(getVersionCode(context)), PLATFORM);
    }

    /** The channel id the package was built for. */
    public static String getChannelID(Context context) {
        return BuildConfig.BUILD_CHANNEL_ID;
    }

    public static String getPackageChannelID(Context context) {
        return getChannelID(context);
    }

    /** Machine id: a stable id of this device (android id), hashed. */
    public static String getMid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = Build.SERIAL + Build.MODEL;
        }
        return new Md5Util().getMd5(id);
    }

    /** Device id in place of the IMEI, which apps may not read. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceIMSI(Context context) {
        return getImei(context);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** Total memory in MB, as text. */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    /** True when this start is the first after an install over an older version. */
    public static boolean isCover() {
        PackageInfo info = packageInfo(appContext());
        return info != null && info.lastUpdateTime != info.firstInstallTime
                && AppSettingPrefs.getInstance().getVersionCode() != info.versionCode;
    }

    /** Gray (pre-release) packages are every build other than release. */
    public static boolean isGrayPackage() {
        return !"release".equals(BuildConfig.BUILD_TYPE);
    }

    /** Pid of the app's support process, or 0 when it does not run. */
    public static int getSupportPid() {
        Context context = appContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.processName != null && p.processName.endsWith(":support")) {
                    return p.pid;
                }
            }
        }
        return 0;
    }

    public static Bitmap getAppIcon(Context context) {
        Drawable d = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    // ---- volume ----

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(int volume) {
        audio(appContext()).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    /** Network is there and the settings let the app use it. */
    public static boolean isAvailedNetSetting() {
        return isAvailedNetSetting(appContext());
    }

    public static boolean isAvailedNetSetting(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** Downloads run only on an unmetered network. */
    public static boolean isDownloadAllowed() {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && !cm.isActiveNetworkMetered();
    }

    /**
     * Head units that keep the greeting (boot sound) settings in the separate "HelloKugou" store
     * instead of the app settings. This build knows no such model.
     */
    public static boolean isSpecialModel() {
        return false;
    }
}
