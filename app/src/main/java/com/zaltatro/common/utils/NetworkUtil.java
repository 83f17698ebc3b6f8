package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.exit.AppContextHolder;

import java.io.File;
import java.io.InputStream;
import java.util.Random;

/**
 * Network, device and storage helpers of the editions (device helpers come from {@link SystemUtils}).
 */
public class NetworkUtil extends SystemUtils {

    public static final String NETWORK_TYPE_NONE = "nonet";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_5G = "5G";
    public static final String NETWORK_TYPE_ETHERNET = "ethernet";

    private static final Random RANDOM = new Random();

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    // ---- network state ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContextHolder.getInstance().getContext());
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkValid(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean canUseNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedWifi(Context context) {
        return isWifi(context);
    }

    public static boolean isWifi() {
        return isWifi(AppContextHolder.getInstance().getContext());
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Network type name as the servers take it: wifi, 2G/3G/4G/5G, ethernet, or nonet. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case 1: // GPRS
                    case 2: // EDGE
                    case 4: // CDMA
                    case 7: // 1xRTT
                    case 11: // IDEN
                        return NETWORK_TYPE_2G;
                    case 13: // LTE
                        return NETWORK_TYPE_4G;
                    case 20: // NR
                        return NETWORK_TYPE_5G;
                    default:
                        return NETWORK_TYPE_3G;
                }
            default:
                return info.getTypeName();
        }
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KGLog.e("NetworkUtil", "no network settings screen: " + e);
        }
    }

    /** Tells the user the app is set to use no network (offline mode). */
    public static void promptNetworkNotAllowed(Context context) {
        if (context != null) {
            android.widget.Toast.makeText(context, com.zaltatro.playerHD.R.string.network_not_allowed,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** The app may not use mobile data: the dialog about the restricted network. */
    public static void showMobileDataDialog(Context context) {
        showNetworkRestrictedDialog(context);
    }

    /** Tells the user the network is restricted for the app (offline mode). */
    public static void showNetworkDialog(Context context) {
        showNetworkRestrictedDialog(context);
    }

    public static void showNetworkDisallowedTip(Context context) {
        promptNetworkNotAllowed(context);
    }

    /** Tells the user the network service is switched off (offline mode). */
    public static void promptEnable(Context context) {
        promptNetworkNotAllowed(context);
    }

    /** A test build: its version name says "beta". */
    public static boolean isBeta() {
        Context context = com.zaltatro.common.exit.AppContextHolder.getInstance().getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null && name.toLowerCase(java.util.Locale.ROOT).contains("beta");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBetaVersion() {
        return isBeta();
    }

    public static void showNetworkSettings(Context context) {
        openNetworkSettings(context);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KGLog.e("NetworkUtil", "no browser: " + e);
        }
    }

    // ---- versions and ids ----

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /** The SIM's phone number, "" when unknown or the app may not read it. */
    public static String getPhoneNumber(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getPlatform(Context context) {
        return PLATFORM;
    }

    public static String getChannel(Context context) {
        return getChannelID(context);
    }

    public static String getChannelId(Context context) {
        return getChannelID(context);
    }

    /** The maker of this device, as the market pages ask for it. */
    public static String getOemId(Context context) {
        return Build.MANUFACTURER;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** True for {@code percent} percent of the calls. */
    public static boolean isHitPercent(int percent) {
        return RANDOM.nextInt(100) < percent;
    }

    /** True for {@code percent} percent of the calls (fractions count, e.g. 0.5). */
    public static boolean isHitPercent(float percent) {
        return RANDOM.nextFloat() * 100f < percent;
    }

    // ---- sizes ----

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static String buildImageUrl(Context context, String url, int type, boolean big) {
        return getImageUrlByScreenSize(context, url, type, big);
    }

    public static String getImageUrl(Context context, String url, int type, boolean big) {
        return getImageUrlByScreenSize(context, url, type, big);
    }

    public static String getSizedImageUrl(Context context, String url, int type, boolean big) {
        return getImageUrlByScreenSize(context, url, type, big);
    }

    /** A server picture address for a picture as wide as the screen ("{size}" = screen width). */
    public static String buildUrl(Context context, String url) {
        if (android.text.TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("\\/", "/").replace("{size}", String.valueOf(getScreenWidth(context)));
    }

    // ---- volume ----

    public static int getCurrentVolume(Context context) {
        return getCurrVolume(context);
    }

    public static int getVolume(Context context) {
        return getCurrVolume(context);
    }

    public static int getStreamVolume(Context context) {
        return getCurrVolume(context);
    }

    public static boolean isVolumeFull(Context context) {
        return getCurrVolume(context) >= getMaxVolume(context);
    }

    /** The volume boost may be used: no headset plugged in and the volume at its maximum. */
    public static boolean isVolumeBoostAvailable(Context context) {
        return !isHeadsetOn(context) && isVolumeFull(context);
    }

    public static boolean isSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn() || am.isBluetoothA2dpOn();
    }

    // ---- storage ----

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSDCard() {
        return hasSdCard();
    }

    public static boolean hasSdcard() {
        return hasSdCard();
    }

    public static boolean isSDCardAvailable() {
        return hasSdCard();
    }

    public static boolean isSdCardAvailable() {
        return hasSdCard();
    }

    public static boolean isSdcardAvailable() {
        return hasSdCard();
    }

    public static boolean isStorageReady() {
        return hasSdCard();
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Free space on external storage in MB. */
    public static long getAvailableSpace() {
        if (!hasSdCard()) {
            return 0;
        }
        StatFs stat = new StatFs(getSdcardPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** At least 10 MB free on external storage. */
    public static boolean hasEnoughSpace() {
        return getAvailableSpace() >= 10;
    }

    public static boolean hasEnoughSpace(Context context) {
        return hasEnoughSpace();
    }

    // ---- input and apps ----

    /** Opens the account login page (common.useraccount.app.KgUserLoginAndRegActivity). */
    public static void showLogin(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity");
            activity.startActivity(intent);
        }
    }

    public static void jumpToLogin(Context context) {
        showLogin(context);
    }

    /** The same from any context (a new task when it is no activity). */
    public static void showLogin(Context context) {
        if (context instanceof Activity) {
            showLogin((Activity) context);
        } else if (context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Opens the package installer for a downloaded apk. */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Text of a raw resource, or {@code def} when it can't be read. */
    public static String readRawString(Context context, int rawId, String def) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            return n > 0 ? new String(buf, 0, n, "UTF-8").trim() : def;
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** 0 no network, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkState(Context context) {
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        if (isWifi(context)) {
            return 1;
        }
        return isMobileNetwork(context) ? 2 : 3;
    }

    /** Carrier of the SIM from its operator code: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none. */
    public static int getSimType() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return 1;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 2;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 0;
    }

    /** Network type as the download engine takes it: 0 none/other, 1 4G, 2 wifi, 3 3G, 4 2G, 5 5G. */
    public static int getNetWorkType5G(Context context) {
        String type = getNetworkType(context);
        if (NETWORK_TYPE_WIFI.equals(type)) {
            return 2;
        } else if (NETWORK_TYPE_4G.equals(type)) {
            return 1;
        } else if (NETWORK_TYPE_3G.equals(type)) {
            return 3;
        } else if (NETWORK_TYPE_2G.equals(type)) {
            return 4;
        } else if (NETWORK_TYPE_5G.equals(type)) {
            return 5;
        }
        return 0;
    }

    /** Name of the mobile network's radio type (e.g. "LTE"), or "" when not on a mobile network. */
    public static String getCurrentMobileNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        String name = info.getSubtypeName();
        return name == null ? "" : name;
    }

    /** The app's native library directory, ending with "/". */
    public static String getLibraryDir() {
        return AppContextHolder.getInstance().getContext().getApplicationInfo().nativeLibraryDir + "/";
    }

    /** Loads a native library from its file path. */
    public static void loadLibraryFile(String path) {
        System.load(path);
    }

    /** The network settings let the app use the current network (a disallowed mobile network does not). */
    public static boolean isNetworkSettingValid(Context context) {
        return isMobileAllowed(context);
    }

    /** No network: the dialog that offers the network settings. */
    public static void notifyNetworkUnavailable(Context context) {
        showOfflineDialog(context);
    }

    /** Offline mode: the dialog that offers to go online (as showOfflineModeDialog). */
    public static void showOfflineModeTips(Context context) {
        showOfflineModeDialog(context);
    }

    /** Offline mode: the dialog that offers to go online. */
    public static void showEnableOnlineDialog(Context context) {
        showOfflineModeDialog(context);
    }

    /** The user switched the app to offline mode. */
    public static boolean isOfflineMode(Context context) {
        return !com.zaltatro.common.account.AccountManager.isOnlineMode();
    }

    /** On a mobile network that the user does not allow the app to use. */
    public static boolean isMobileDataRestricted(Context context) {
        return isMobileNetwork(context) && !com.zaltatro.common.account.AccountManager.isMobileNetAllowed();
    }

    /** Resting height (px) of the picture header of list pages. */
    public static int getSlideHeaderHeight() {
        return AppContextHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.slide_header_height);
    }

    /** Not on a mobile network the user disallowed: the app may use the current network. */
    public static boolean isMobileAllowed(Context context) {
        return !isMobileDataRestricted(context);
    }

    /** The app may not use the network now: offline mode or a disallowed mobile network. */
    public static boolean isNetworkRestricted(Context context) {
        return isOfflineMode(context) || isMobileDataRestricted(context);
    }

    public static boolean isLimitedMode(Context context) {
        return isNetworkRestricted(context);
    }

    // ---- prompts of the phone and tablet screens; host is an Activity, a Fragment or a Context ----

    private static Context hostContext(Object host) {
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return AppContextHolder.getInstance().getContext();
    }

    /** A dialog when the host is a running activity, else a toast with the message. */
    private static void prompt(Object host, String message, String okText, final Runnable onOk) {
        Context context = hostContext(host);
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new android.app.AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(okText, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            onOk.run();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            android.widget.Toast.makeText(context.getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** The app is in offline mode: offers to go online. */
    public static void showOfflineModeDialog(Object host) {
        prompt(host, "当前为离线模式，是否切换到在线模式？", "切换", new Runnable() {
            @Override
            public void run() {
                com.zaltatro.common.account.AccountManager.setOnlineMode(true);
            }
        });
    }

    public static void showGoOnlineDialog(Object host) {
        showOfflineModeDialog(host);
    }

    /** No network: offers the network settings. */
    public static void showOfflineDialog(final Object host) {
        prompt(host, "网络未连接，请检查网络设置", "设置", new Runnable() {
            @Override
            public void run() {
                Context context = hostContext(host);
                if (context != null) {
                    openNetworkSettings(context);
                }
            }
        });
    }

    public static void showNetworkDisabledDialog(Object host) {
        showOfflineDialog(host);
    }

    /** The network may not be used now: offline mode, or a mobile network the user disallowed. */
    public static void showNetworkRestrictedDialog(Object host) {
        if (isOfflineMode(hostContext(host))) {
            showOfflineModeDialog(host);
            return;
        }
        prompt(host, "当前设置仅在WiFi下联网，是否允许使用移动网络？", "允许", new Runnable() {
            @Override
            public void run() {
                com.zaltatro.common.account.AccountManager.setMobileNetAllowed(true);
            }
        });
    }

    public static void showNetworkModeDialog(Object host) {
        showNetworkRestrictedDialog(host);
    }

    public static void showOfflineTip(Object host) {
        Context context = hostContext(host);
        android.widget.Toast.makeText((context != null ? context : AppContextHolder.getInstance().getContext()).getApplicationContext(),
                "当前为离线模式", android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkTip(Object host) {
        Context context = hostContext(host);
        android.widget.Toast.makeText((context != null ? context : AppContextHolder.getInstance().getContext()).getApplicationContext(),
                "网络未连接，请检查网络设置", android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * WebViews are drawn in a software layer on Android 3.x (API 11-13), whose hardware-drawn
     * WebView shows blank or flickering pages.
     */
    public static boolean needSoftwareLayer() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        return sdk >= 11 && sdk < 14;
    }

    /** An empty menu for a list row's quick menu (the row's adapter fills it). */
    public static android.view.Menu newMenu(Context context) {
        return new android.widget.PopupMenu(context, new View(context)).getMenu();
    }

    public static android.view.Menu createMenu(Context context) {
        return newMenu(context);
    }

    /** Pixel width of the pictures of a list type, as the picture addresses ask for it (getImageUrl). */
    public static int getImageWidth(Context context, int type, boolean big) {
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
        if (big && getScreenWidth(context) >= 1920) {
            size = size * 2;
        }
        return size;
    }

    /** The signed-in user's id and token, as the account server's user calls take them. */
    public static java.util.Map<String, String> getUserInfoParams() {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("userid", String.valueOf(com.zaltatro.common.account.AccountManager.getUserId()));
        params.put("token", com.zaltatro.common.account.AccountManager.getToken());
        return params;
    }

    /** The user's own data from the account server (network call: not on the main thread). */
    public static com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo getUserPrivateInfo(
            java.util.Map<String, String> params) {
        return com.zaltatro.common.useraccount.protocol.UserPrivateInfoProtocol.request(params);
    }

    /**
     * The account kept from the last login (name, token, user id); user id 0 and no token when
     * nobody is kept.
     */
    public static com.zaltatro.common.useraccount.entity.UserData getSavedLoginInfo() {
        com.zaltatro.common.useraccount.entity.UserData user = com.zaltatro.common.useraccount.entity.UserData.createEmpty();
        user.setUserId(com.zaltatro.common.account.AccountManager.getUserId());
        user.setUsername(com.zaltatro.common.account.AccountManager.getUserName());
        user.setToken(com.zaltatro.common.account.AccountManager.getToken());
        return user;
    }

    /** The signed-in account as AccountManager keeps it; null while nobody is signed in. */
    public static com.zaltatro.common.useraccount.entity.UserData getUserData() {
        if (!com.zaltatro.common.account.AccountManager.isLoggedIn()) {
            return null;
        }
        com.zaltatro.common.useraccount.entity.UserData user = getSavedLoginInfo();
        user.setStatus(1);
        user.setNickname(com.zaltatro.common.account.AccountManager.getNickName());
        user.setPic(com.zaltatro.common.account.AccountManager.getUserImageUrl());
        user.setSex(com.zaltatro.common.state.AppStateManager.getInstance().getSex());
        user.setVipType(com.zaltatro.common.account.AccountManager.getVipType());
        user.setVipEndTime(com.zaltatro.common.account.AccountManager.getVipEndTime());
        user.setLoginEmail(com.zaltatro.common.account.AccountManager.getMail());
        user.setLoginMobile(com.zaltatro.common.account.AccountManager.getPhone());
        return user;
    }

    /** The account kept on the device, also when it is not signed in now. */
    public static com.zaltatro.common.useraccount.entity.UserData getLocalUserData() {
        return getSavedLoginInfo();
    }

    /** The account's fields as the user info page shows them; status true when it has a user id. */
    public static com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo toPrivateInfo(
            com.zaltatro.common.useraccount.entity.UserData user) {
        if (user == null) {
            return null;
        }
        com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo info =
                new com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo();
        info.setStatus(user.getUserId() != 0);
        info.setUid(String.valueOf(user.getUserId()));
        info.setUserName(user.getUsername());
        info.setNickName(user.getNickname());
        info.setIcon(user.getPic());
        info.setSex(user.getSex());
        info.setSignature(user.getSignature());
        info.setSecureEmail(user.getSecurityEmail());
        info.setLoginEmail(user.getLoginEmail());
        info.setPhone(user.getLoginMobile());
        info.setProvince(user.getProvince());
        info.setCity(user.getCity());
        info.setVipType(user.getVipType());
        info.setVipBegin(user.getVipBeginTime());
        info.setVipExpire(user.getVipEndTime());
        return info;
    }

    /** The settings row's text for the keep-screen-on setting (SCREEN_ON_KEY). */
    public static String getScreenOnSummary(Context context) {
        return context.getString(com.zaltatro.android.common.helper.CommonActionHelper.isScreenOnEnabled(context)
                ? com.zaltatro.playerHD.R.string.p6_screen_on_summary_on
                : com.zaltatro.playerHD.R.string.p6_screen_on_summary_off);
    }
}
