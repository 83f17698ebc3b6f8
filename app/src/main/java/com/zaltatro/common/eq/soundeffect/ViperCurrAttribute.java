/*
 * Declares the parcelable attribute contract for a viper effect. It covers file names and paths
 * with backups, URLs, state, timestamps, naming, copying and JSON export. Sound effects read file
 * paths and the file mode from it. createDefault in Stereo3DSoundEffect sets states 2 and 3 on it.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcelable;

import org.json.JSONObject;

public interface ViperCurrAttribute extends Parcelable {
    /**
     * Type codes for viper attributes, where 0 stands for no type.
     */
    int VIPER_TYPE_NONE = 0;
    int VIPER_TYPE_GENERAL = 1;
    int VIPER_TYPE_OFFICIAL = 2;
    int VIPER_TYPE_MULTITRACK = 3;
    int VIPER_TYPE_FIR = 4;

    /**
     * JSON key names for the viper type and the used time.
     */
    String KEY_VIPER_TYPE = "viper_type";
    String KEY_USED_TIME = "used_time";

    int getAttrType();

    String getDisplayName();

    String getFilePath();

    long getExpireTime();

    void setState(int state);

    int getUseMode();

    long getUsedTime();

    String getRemoteUrl();

    String getSecondaryFilePath();

    String getUrl();

    void reset();

    String getFileName();

    boolean isValid();

    long getCreateTime();

    void setVersionName(String versionName);

    String getVersionName();

    void setName(String name);

    ViperCurrAttribute copy();

    @Override
    boolean equals(Object obj);

    void setTitle(String title);

    long getUpdateTime();

    int getState();

    void setSecondaryFilePath(String secondaryFilePath);

    @Override
    int hashCode();

    String getName();

    void clearCache();

    String getLabel();

    String getSign();

    /**
     * VPFIRSSoundEffect treats mode 2 as "either file suffices" and any other mode as "every named
     * file must exist".
     */
    int getFileMode();

    String getBackupFileName();

    String getFileNameMain();

    boolean isLocal();

    String getToken();

    String getBackupFilePath();

    void setUsedTime(long usedTime);

    JSONObject toJson();

    long getLastUsedTime();
}
