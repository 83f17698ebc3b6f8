/*
 * Overrides the Android display density of the application and of activities with a target
 * computed against a 1920x1080 reference size. initApplicationDensity (or
 * setupApplicationDensity2) must run first: it records the system density values in static fields,
 * marks the helper initialized and applies the first fix, and fixActivityDensity and
 * fixContextDensity do nothing until then. Each fix takes a width and height, setupTargetDensity
 * turns them into a target density, dpi and scaled density with one of two formulas chosen by
 * densityMode, and the results are written into DisplayMetrics and, when LayoutConfig asks, into
 * the Configuration. All state is static and shared, and the disabled flag turns the
 * density-changing methods into no-ops.
 */
package com.zaltatro.android.auto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import androidx.annotation.Nullable;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.DebugUtils;

import config.LayoutConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public class ScreenDensityHelper {
    private static final String TAG = "ScreenDensityHelper";
    /**
     * The system* values are captured by the init methods; setupTargetDensity divides by
     * systemDensity, and restoreDensity writes all three back into the application metrics.
     */
    private static float systemDensity;
    private static float systemScaledDensity;
    private static int systemDensityDpi;
    private static int originalDpi;
    /**
     * Public; set at init and again by computeDensityByConfig, which stores the possibly
     * channel-adjusted width here.
     */
    public static int screenWidth;
    /**
     * Results of the latest setupTargetDensity call, shared by every later fix until the next
     * computation overwrites them.
     */
    private static float targetDensity;
    private static float targetScaledDensity;
    private static int targetDensityDpi;
    private static double baseWidth = 1920d;
    private static double baseHeight = 1080d;
    /**
     * Works out to about 2202.9 / 320, roughly 6.88, and is used as the fixed inch size in
     * computeDensityByInch.
     */
    private static double baseInch =
            (float) (Math.sqrt(Math.pow(baseWidth, 2) + Math.pow(baseHeight, 2)) / 320);
    /**
     * Evaluated once at class load; a true result from isNormalScreen selects
     * computeDensityByConfig through setupTargetDensity, otherwise computeDensityByInch is used.
     */
    private static int densityMode =
            SystemUtils.isNormalScreen(1.7f, SystemUtil.isLandScape())
                    ? DensityMode.MODE_PORTRAIT : DensityMode.MODE_LANDSCAPE;
    public static float scaleFactor;
    private static boolean disabled = false;
    private static boolean initialized = false;

    /**
     * Source-only marker for the two int values accepted by densityMode and setDensityMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public
    @interface DensityMode {
        int MODE_PORTRAIT = 1;
        int MODE_LANDSCAPE = 2;
    }

    /**
     * Derives targetDensity from the width alone and stores that width in screenWidth; the height
     * is adjusted by the channel rules but only reaches the log line.
     */
    private static void computeDensityByConfig(int width, int height,
            Configuration configuration) {
        //只在华为的主板才做偏移
        if (ChannelUtil.isHuaWeiZuoCangChannel()) {
            String phoneModel = Build.MODEL;
            KGLog.d(TAG, "Build.MODEL = " + phoneModel);
            if ("ICSVN61-HI".equals(phoneModel)) {
                height += 60;
            }
        }
        // Only the first matching branch applies, so the LayoutConfig width offset wins over the
        // fixed channel sizes.
        if (LayoutConfig.getInstance().needChangeDPISet()) {
            width = width - LayoutConfig.getInstance().dpiChangeWidthOffset();
        } else if (ChannelEnum.shangqiSpecial_buick.isHit()) {
            width = 2200;
            height = 744;
        } else if (ChannelEnum.shangqiSpecial.isHit() || ChannelEnum.shangqiL233Sub.isHit()) {
            width = 2830;
            height = 944;
        } else if (ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit()) {
            width = 1920;
            height = 1080;
        }
        KGLog.d(TAG, "width=" + width + ",height=" + height + ",orientation:"
                + configuration.orientation);
        screenWidth = width;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ChannelEnum.nio203213.isHit()) {
                targetDensity = 2.4f;
            } else {
                // In portrait the width is compared with the 1080 short edge: a 1080-wide screen
                // gives 1080 * 2 / 1080 = 2.0, a 720-wide one gives about 1.33.
                targetDensity = (float) (screenWidth * widthScale / baseHeight);
            }
        } else {
            // In landscape the width is compared with 1920: 1920 * 2 / 1920 = 2.0, and 2830 from
            // the channel override gives about 2.95.
            targetDensity = (float) (width * widthScale / baseWidth);
        }
    }

    /**
     * Multiplier in computeDensityByConfig; with 2, a screen exactly as wide as the reference edge
     * gets density 2.0.
     */
    private static int widthScale = 2;

    private static float appWidthPixels;
    private static float appHeightPixels;

    /**
     * Scales a 1920x1080-shaped screen built on the real short edge to the fixed baseInch, so the
     * diagonal terms cancel and the result is about shortEdge / 540.
     */
    private static void computeDensityByInch(int width, int height,
            Configuration configuration) {
        double newInch = baseInch;//从1920*1080算出屏占比160分辨率手机的英寸数
        // systemInch only reaches the log; it does not affect targetDensity.
        double systemInch = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 160f
                / systemDensity;
        // 横屏时以高度作为短边
        double shortEdge = width;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            shortEdge = height;
        }
        // Example: a 720 short edge gives a 1280 long edge, a diagonal of about 1468.6, then
        // 1468.6 / 6.88 / 160 is about 1.33, the same as 720 / 540.
        double newLongEdge = baseWidth * shortEdge / baseHeight;//按1920*1080比例算出的长边
        //用新的英寸数与新的分辨率算出新得密度
        targetDensity = (float) (Math.sqrt(
                Math.pow(shortEdge, 2) + Math.pow(newLongEdge, 2)) / newInch / 160);
        KGLog.i(TAG, "width/height rate out of range "
                + "with systemInch=" + systemInch + ",using newInch=" + newInch
                + ",newLongEdge=" + newLongEdge
                + " to recalculate density");
        KGLog.i(TAG, "target density=" + targetDensity + ",systemDensity=" + systemDensity);
    }

    /**
     * Schedules the app's launch activity through a one-shot immutable PendingIntent on an RTC
     * alarm 100 ms ahead, then kills the process from SystemUtils.getSupportPid and finally its
     * own.
     */
    public static void restartApp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
            PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
            android.os.Process.killProcess(SystemUtils.getSupportPid());
            // The own process is killed last because nothing after this call runs; the alarm
            // already registered with AlarmManager starts the launch activity again.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取当前Activity所在Display的DisplayMetrics密度参数
    public static DisplayMetrics getActivityDisplayMetrics(Activity activity) {
        //得到当前Activity与之对应得不同Display对象
        int displayId = getActivityDisplayId(activity);
        // From API 23 the metrics come from the Display that matches the activity's display id,
        // and a fresh DisplayMetrics is filled for the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final DisplayManager displayManager = activity.getSystemService(
                    DisplayManager.class);
            final Display display = displayManager.getDisplay(displayId);
            // Null is returned when no display matches the id, so callers must handle a missing
            // result.
            if (null == display) {
                return null;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            KGLog.d(TAG, "getAppMetrics---------------------------->");
            KGLog.d(TAG, "display id is " + display.getDisplayId());
            return metrics;
        } else {
            // Below API 23 the activity's own resource metrics are returned as they are.
            return activity.getResources().getDisplayMetrics();
        }
    }

    //通过反射得到当前Activity显示对应的Display的id
    private static int getActivityDisplayId(Activity activity) {
        // Stays 0, the default display id, if reflection fails or the activity reports no display.
        int id = 0;
        try {
            // Looked up by name through reflection, so any public getDisplay on the activity's
            // class is used; every exception falls through to the default id.
            Method method = activity.getClass().getMethod("getDisplay");
            method.setAccessible(true);
            Object value = method.invoke(activity);
            //活动所显示Display对象
            Display display = (Display) value;
            if (null != display) {
                id = display.getDisplayId();//活动所显示的Display对象得id
            }
        } catch (Exception e) {
            KGLog.d(TAG, "getDisplayId exception ");
            e.printStackTrace();
        }
        return id;
    }

    public static int getScreenHeight() {
        int screenHeight = 0;
        try {
            screenHeight = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, e.getMessage());
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        // This local shadows the static screenWidth, so reading the size here never changes that
        // field; 0 is returned when the context or its resources cannot be reached.
        int screenWidth = 0;
        try {
            screenWidth = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, e.getMessage());
            }
        }
        return screenWidth;
    }

    /**
     * Puts the system density, dpi and scaled density captured at init back into the application
     * metrics; it needs an earlier init call so those values are set.
     */
    public static void restoreDensity(Application application) {
        try {
            if (disabled) {
                return;
            }
            if (application == null) {
                return;
            }
            DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
            // Runs before the restore and refreshes the shared target fields from the current
            // application size, although the application metrics then receive the system values.
            setupTargetDensity(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels,
                    application.getResources().getConfiguration());
            appDisplayMetrics.density = systemDensity;
            appDisplayMetrics.densityDpi = systemDensityDpi;
            appDisplayMetrics.scaledDensity = systemScaledDensity;
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The holder's context is cast to Application, so it must be the Application instance; the
     * activity passed in takes the Activity path of the fix.
     */
    public static void fixActivityDensity(Activity activity) {
        if (disabled) {
            return;
        }
        if (!checkInitialized()) {
            return;
        }
        fixAppAndActivityDensity((Application) AppContextHolder.getInstance().getContext(), activity);
    }

    /**
     * Runs once: the initialized guard keeps the captured system values from being replaced by
     * densities this helper has already changed.
     */
    public static void initApplicationDensity(final Application application) {
        if (disabled) {
            return;
        }
        if (initialized) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setupApplicationDensity");
        }
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        appWidthPixels = appDisplayMetrics.widthPixels;
        appHeightPixels = appDisplayMetrics.heightPixels;
        systemDensity = appDisplayMetrics.density;
        // Derived from density rather than read from densityDpi, for example density 2.75 gives
        // (int) 440.
        originalDpi = (int) (appDisplayMetrics.density * 160);
        systemDensityDpi = appDisplayMetrics.densityDpi;
        systemScaledDensity = appDisplayMetrics.scaledDensity;
        KGLog.d(TAG, "setupApplicationDensity systemOriginal appDisplayMetrics="
                + appDisplayMetrics);
        screenWidth = appDisplayMetrics.widthPixels;
        // Set before fixAppAndActivityDensity, which returns early through checkInitialized
        // otherwise.
        initialized = true;
        // At this point the metrics still hold system values, so the Configuration receives the
        // system densityDpi before the fix writes the target.
        if (LayoutConfig.getInstance().isDensityUpdateConfiguration()) {
            Configuration configuration = application.getResources().getConfiguration();
            configuration.densityDpi = appDisplayMetrics.densityDpi;
            application.getResources().updateConfiguration(configuration, appDisplayMetrics);
        }
        fixAppAndActivityDensity(application,null);
    }


    /**
     * Same capture and fix as initApplicationDensity but without the once-only guard, so each call
     * records whatever the metrics hold then, including a target density applied earlier.
     */
    public static void setupApplicationDensity2(final Application application) {
        if (disabled) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setupApplicationDensity");
        }
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        appWidthPixels = appDisplayMetrics.widthPixels;
        appHeightPixels = appDisplayMetrics.heightPixels;
        systemDensity = appDisplayMetrics.density;
        originalDpi = (int) (appDisplayMetrics.density * 160);
        systemDensityDpi = appDisplayMetrics.densityDpi;
        systemScaledDensity = appDisplayMetrics.scaledDensity;
        KGLog.d(TAG, "setupApplicationDensity systemOriginal appDisplayMetrics="
                + appDisplayMetrics);
        screenWidth = appDisplayMetrics.widthPixels;
        initialized = true;
        if (LayoutConfig.getInstance().isDensityUpdateConfiguration()) {
            Configuration configuration = application.getResources().getConfiguration();
            configuration.densityDpi = appDisplayMetrics.densityDpi;
            application.getResources().updateConfiguration(configuration, appDisplayMetrics);
        }
        fixAppAndActivityDensity(application,null);
    }

    /**
     * A null context is ignored; any other context is fixed through the shared path, and only
     * Activity instances get their own metrics changed.
     */
    public static void fixContextDensity(@Nullable Context context) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!checkInitialized()) {
            return;
        }
        fixAppAndActivityDensity((Application) AppContextHolder.getInstance().getContext(), context);
    }

    /**
     * In debug builds the flag is also passed to DebugUtils together with a reminder text; the
     * result is the flag itself.
     */
    private static boolean checkInitialized() {
        if (KGLog.DEBUG) {
            DebugUtils.showDebugMessage("please call setupApplicationDensity() firstly!",
                    initialized);
        }
        return initialized;
    }

    /**
     * Chooses the formula from densityMode, then derives dpi and scaled density from the new
     * targetDensity.
     */
    private static void setupTargetDensity(int width, int height, Configuration businessConfiguration) {
        if (disabled) {
            return;
        }
        if (densityMode == DensityMode.MODE_LANDSCAPE) {
            computeDensityByInch(width, height, businessConfiguration);
        } else {
            computeDensityByConfig(width, height, businessConfiguration);
        }
        // Truncated, for example 1.333 * 160 gives 213.
        targetDensityDpi = (int) (160 * targetDensity);
        // Keeps the user's font scale: with system density 2.0 and scaled density 2.2 the ratio is
        // 1.1, so a target of 1.333 gives about 1.47.
        targetScaledDensity = targetDensity * (systemScaledDensity / systemDensity);
        KGLog.i(TAG, "setupTargetDensity, final targetDensity:" +
                targetDensity + " ,originalDensity:" + systemDensity);
    }

    /**
     * Computes the target from the size that applies to the context and writes it into the
     * application metrics and, for an Activity, into the activity metrics too; every exception is
     * caught and only logged in debug builds.
     */
    private static void fixAppAndActivityDensity(Application application, @Nullable Context context) {
        if (disabled) {
            return;
        }
        if (!checkInitialized()) {
            return;
        }
        try {
            KGLog.d(TAG, "fixApplicationAndActivityDensity start");
            DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
            Configuration businessApplicationConfiguration = application.getResources()
                    .getConfiguration();
            KGLog.d(TAG,
                    "fixApplicationAndActivityDensity appDisplayMetrics width="
                            + appDisplayMetrics.widthPixels
                            + ",height=" + appDisplayMetrics.heightPixels);
            // Any non-Activity context, including null, falls to the else branch, which uses only
            // the application size and metrics.
            if (context instanceof Activity) {
                DisplayMetrics activityDisplayMetrics =
                        context.getResources().getDisplayMetrics();
                // For these channels the metrics of the activity's own display replace the
                // resource metrics, in place of the metrics Resources holds.
                if (ChannelEnum.xiaopengP54.isHit() || ChannelEnum.xiaopengMona.isHit()) {
                    activityDisplayMetrics =
                            getActivityDisplayMetrics((Activity) context);
                }
                Configuration activityConfiguration = context.getResources().getConfiguration();
                Window window = ((Activity) context).getWindow();
                KGLog.d(TAG, "app orientation="
                        + businessApplicationConfiguration.orientation + ", activity orientation="
                        + activityConfiguration.orientation);
                KGLog.d(TAG, "fixApplicationAndActivityDensity window width="
                        + window.getAttributes().width + ",height=" + window.getAttributes().height +
                        ",phone model=" + Build.MODEL);
                KGLog.d(TAG, "fixApplicationAndActivityDensity activityDisplayMetrics width="
                        + activityDisplayMetrics.widthPixels
                        + ",height=" + activityDisplayMetrics.heightPixels + ",statusBar height:"
                        + SystemUtils.getStatusBarHeight());
                // Window sizes are used only when both are explicit positive pixels; MATCH_PARENT
                // and WRAP_CONTENT are negative, so those windows fall back to the display
                // metrics.
                if (window.getAttributes().width > 0 && window.getAttributes().height > 0) {
                    setupTargetDensity(window.getAttributes().width,
                            window.getAttributes().height, context.getResources().getConfiguration());
                } else {
                    setupTargetDensity(activityDisplayMetrics.widthPixels,
                            activityDisplayMetrics.heightPixels,
                            activityConfiguration);
                }
                // Dpi and scaled density are written only when the density differs, so a repeated
                // fix with an unchanged target leaves the metrics untouched.
                if (activityDisplayMetrics.density != targetDensity) {
                    activityDisplayMetrics.density = targetDensity;
                    activityDisplayMetrics.densityDpi = targetDensityDpi;
                    activityDisplayMetrics.scaledDensity = targetScaledDensity;
                }
                // The application metrics receive the same target as the activity, so both report
                // one density after an Activity fix.
                if (appDisplayMetrics.density != targetDensity) {
                    appDisplayMetrics.density = targetDensity;
                    appDisplayMetrics.densityDpi = targetDensityDpi;
                    appDisplayMetrics.scaledDensity = targetScaledDensity;
                }
                // The activity's Configuration takes the application's densityDpi and is applied
                // together with the application metrics.
                if (LayoutConfig.getInstance().isDensityUpdateConfiguration()) {
                    KGLog.d(TAG, "up=date============================");
                    Configuration configuration = context.getResources().getConfiguration();
                    configuration.densityDpi = appDisplayMetrics.densityDpi;
                    context.getResources().updateConfiguration(configuration, appDisplayMetrics);
                }
                KGLog.d(TAG, "fixApplicationAndActivityDensity activity" +
                        activityDisplayMetrics);
                KGLog.d(TAG, "fixApplicationAndActivityDensity Application" +
                        appDisplayMetrics);
            } else {
                // Size comes from the application metrics, so the target follows the whole
                // application rather than a single window.
                setupTargetDensity(appDisplayMetrics.widthPixels,
                        appDisplayMetrics.heightPixels, application.getResources().getConfiguration());
                if (appDisplayMetrics.density != targetDensity) {
                    appDisplayMetrics.density = targetDensity;
                    appDisplayMetrics.densityDpi = targetDensityDpi;
                    appDisplayMetrics.scaledDensity = targetScaledDensity;
                }
                if (LayoutConfig.getInstance().isDensityUpdateConfiguration()) {
                    Configuration configuration = application.getResources().getConfiguration();
                    configuration.densityDpi = appDisplayMetrics.densityDpi;
                    application.getResources().updateConfiguration(configuration, appDisplayMetrics);
                }
                KGLog.d(TAG, "fixApplicationAndActivityDensity Application" +
                        appDisplayMetrics);
            }

        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, e.getMessage());
            }
        }
    }

    public static float getSystemDensity() {
        return systemDensity;
    }

    public static int getDensityMode() {
        return densityMode;
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The argument is inverted: passing true clears disabled, passing false makes the density
     * methods return at once.
     */
    public static void setDisabled(boolean enable) {
        ScreenDensityHelper.disabled = !enable;
    }

    /**
     * Takes effect on the next setupTargetDensity; metrics already written keep their values until
     * another fix runs.
     */
    public static void setDensityMode(int densityMode) {
        ScreenDensityHelper.densityMode = densityMode;
    }

    /**
     * Same as fixContextDensity, including the null and initialization checks.
     */
    public static void refreshContextDensity(@Nullable Context context) {
        fixContextDensity(context);
    }
}
