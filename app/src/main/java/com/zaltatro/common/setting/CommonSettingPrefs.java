package com.zaltatro.common.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.SystemUtils;

import java.util.UUID;

/**
 * Settings shared by the app's modules (preferences "common_setting").
 */
public class CommonSettingPrefs {

    private static final CommonSettingPrefs INSTANCE = new CommonSettingPrefs();

    public static CommonSettingPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
    }

    /** Start playing when the app launches. */
    public void setLaunchPlayback(boolean launchPlayback) {
        prefs().edit().putBoolean("launch_playback", launchPlayback).apply();
    }

    public boolean isLaunchPlayback() {
        return prefs().getBoolean("launch_playback", true);
    }

    /** A local scan is pending / running. */
    public void setScanStateFlag(boolean scanning) {
        prefs().edit().putBoolean("scan_state", scanning).apply();
    }

    public boolean getScanStateFlag() {
        return prefs().getBoolean("scan_state", false);
    }

    /** Folder downloads are saved in. */
    public String getDownloadPath() {
        return prefs().getString("download_path", PathConstants.DOWNLOAD_DIR);
    }

    /** Id of this device (machine id). */
    public String getDeviceId() {
        return SystemUtils.getMid(AppContextHolder.getInstance().getContext());
    }

    /** Random id of this installation, made once. */
    public synchronized String getUuid() {
        String uuid = prefs().getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs().edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
