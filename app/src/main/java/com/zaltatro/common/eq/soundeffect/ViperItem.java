/*
 * Holds one Viper effect's description and moves it between three forms. The Parcel constructor
 * and writeToParcel carry it through a Parcel, which copy also uses. readJson and toJson carry it
 * through a JSON object. isValid, clearCache and reset act on its files on disk. The Parcel
 * constructor must read fields in the same order writeToParcel writes them. Subclasses append
 * their own fields after these and override createCopy, so copy keeps the runtime class. equals
 * and hashCode use only attrType and name, so two items with that pair but different paths or
 * state count as equal.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Objects;

/**
 * A Viper effect file (downloaded or built in): its names, the local files it needs, where it is
 * fetched from, its state and times. The Parcel and JSON forms carry every field.
 */
public class ViperItem implements ViperCurrAttribute {
    /**
     * Kind of item; ViperSoundEffect writes it under the viper type key and compares it with
     * VIPER_TYPE_OFFICIAL to pick the class when reading JSON back, and equals compares it.
     */
    protected int attrType;
    protected String name;
    protected String displayName;
    protected String title;
    protected String label;
    /**
     * Main file on disk; isValid checks it and clearCache deletes it.
     */
    protected String filePath;
    /**
     * Alternate file: isValid counts it only when fileMode is 2, and clearCache deletes it.
     */
    protected String secondaryFilePath;
    /**
     * clearCache deletes this file, but isValid never checks it.
     */
    protected String backupFilePath;
    protected String fileName;
    protected String fileNameMain;
    protected String backupFileName;
    protected String url;
    protected String remoteUrl;
    protected String versionName;
    protected String sign;
    protected String token;
    /**
     * reset puts this back to 0; other values come from callers through setState.
     */
    protected int state;
    protected int useMode;
    /**
     * Only the value 2 is tested here: it lets isValid accept the secondary file in place of the
     * main one.
     */
    protected int fileMode;
    /**
     * When true, clearCache, and so reset, leaves the files on disk.
     */
    protected boolean local;
    protected long expireTime;
    protected long usedTime;
    protected long lastUsedTime;
    protected long createTime;
    protected long updateTime;

    public ViperItem() {
    }

    /**
     * Parcel values carry no names, so adding, removing or moving a field here or in writeToParcel
     * without the other shifts every later read; local travels as an int, 1 meaning true.
     */
    protected ViperItem(Parcel in) {
        attrType = in.readInt();
        name = in.readString();
        displayName = in.readString();
        title = in.readString();
        label = in.readString();
        filePath = in.readString();
        secondaryFilePath = in.readString();
        backupFilePath = in.readString();
        fileName = in.readString();
        fileNameMain = in.readString();
        backupFileName = in.readString();
        url = in.readString();
        remoteUrl = in.readString();
        versionName = in.readString();
        sign = in.readString();
        token = in.readString();
        state = in.readInt();
        useMode = in.readInt();
        fileMode = in.readInt();
        local = in.readInt() == 1;
        expireTime = in.readLong();
        usedTime = in.readLong();
        lastUsedTime = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    /**
     * ViperOfficialEffect calls this first and then appends its own fields, so the base layout
     * always sits at the front of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attrType);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(title);
        dest.writeString(label);
        dest.writeString(filePath);
        dest.writeString(secondaryFilePath);
        dest.writeString(backupFilePath);
        dest.writeString(fileName);
        dest.writeString(fileNameMain);
        dest.writeString(backupFileName);
        dest.writeString(url);
        dest.writeString(remoteUrl);
        dest.writeString(versionName);
        dest.writeString(sign);
        dest.writeString(token);
        dest.writeInt(state);
        dest.writeInt(useMode);
        dest.writeInt(fileMode);
        dest.writeInt(local ? 1 : 0);
        dest.writeLong(expireTime);
        dest.writeLong(usedTime);
        dest.writeLong(lastUsedTime);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a plain ViperItem from the base fields only; a parcel written by a subclass needs
     * that subclass's CREATOR to read its extra fields.
     */
    public static final Creator<ViperItem> CREATOR = new Creator<ViperItem>() {
        @Override
        public ViperItem createFromParcel(Parcel in) {
            return new ViperItem(in);
        }

        @Override
        public ViperItem[] newArray(int size) {
            return new ViperItem[size];
        }
    };

    /** Reads the fields toJson writes (absent keys keep their values). */
    protected void readJson(JSONObject json) {
        // Each field's current value is the fallback, so on a fresh item missing keys leave nulls
        // and zeros, and on a filled item the JSON is merged over it.
        attrType = json.optInt("attrType", attrType);
        name = json.optString("name", name);
        displayName = json.optString("displayName", displayName);
        title = json.optString("title", title);
        label = json.optString("label", label);
        filePath = json.optString("filePath", filePath);
        secondaryFilePath = json.optString("secondaryFilePath", secondaryFilePath);
        backupFilePath = json.optString("backupFilePath", backupFilePath);
        fileName = json.optString("fileName", fileName);
        fileNameMain = json.optString("fileNameMain", fileNameMain);
        backupFileName = json.optString("backupFileName", backupFileName);
        url = json.optString("url", url);
        remoteUrl = json.optString("remoteUrl", remoteUrl);
        versionName = json.optString("versionName", versionName);
        sign = json.optString("sign", sign);
        token = json.optString("token", token);
        state = json.optInt("state", state);
        useMode = json.optInt("useMode", useMode);
        fileMode = json.optInt("fileMode", fileMode);
        local = json.optBoolean("local", local);
        expireTime = json.optLong("expireTime", expireTime);
        usedTime = json.optLong("usedTime", usedTime);
        lastUsedTime = json.optLong("lastUsedTime", lastUsedTime);
        createTime = json.optLong("createTime", createTime);
        updateTime = json.optLong("updateTime", updateTime);
    }

    /**
     * Always builds a plain ViperItem, even from an official effect's JSON; ViperSoundEffect calls
     * ViperOfficialEffect.fromJson instead when the type key says so.
     */
    public static ViperItem fromJsonItem(JSONObject json) {
        ViperItem item = new ViperItem();
        item.readJson(json);
        return item;
    }

    @Override
    public JSONObject toJson() {
        // Null strings are left out rather than written, so a round trip through readJson restores
        // them as null; numbers and local are always written. If a put fails, the trace is printed
        // and the partly filled object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("attrType", attrType);
            if (name != null) json.put("name", name);
            if (displayName != null) json.put("displayName", displayName);
            if (title != null) json.put("title", title);
            if (label != null) json.put("label", label);
            if (filePath != null) json.put("filePath", filePath);
            if (secondaryFilePath != null) json.put("secondaryFilePath", secondaryFilePath);
            if (backupFilePath != null) json.put("backupFilePath", backupFilePath);
            if (fileName != null) json.put("fileName", fileName);
            if (fileNameMain != null) json.put("fileNameMain", fileNameMain);
            if (backupFileName != null) json.put("backupFileName", backupFileName);
            if (url != null) json.put("url", url);
            if (remoteUrl != null) json.put("remoteUrl", remoteUrl);
            if (versionName != null) json.put("versionName", versionName);
            if (sign != null) json.put("sign", sign);
            if (token != null) json.put("token", token);
            json.put("state", state);
            json.put("useMode", useMode);
            json.put("fileMode", fileMode);
            json.put("local", local);
            json.put("expireTime", expireTime);
            json.put("usedTime", usedTime);
            json.put("lastUsedTime", lastUsedTime);
            json.put("createTime", createTime);
            json.put("updateTime", updateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int getAttrType() {
        return attrType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getSecondaryFilePath() {
        return secondaryFilePath;
    }

    @Override
    public void setSecondaryFilePath(String secondaryFilePath) {
        this.secondaryFilePath = secondaryFilePath;
    }

    @Override
    public String getBackupFilePath() {
        return backupFilePath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFileNameMain() {
        return fileNameMain;
    }

    @Override
    public String getBackupFileName() {
        return backupFileName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getUseMode() {
        return useMode;
    }

    @Override
    public int getFileMode() {
        return fileMode;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public long getUsedTime() {
        return usedTime;
    }

    @Override
    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    @Override
    public long getLastUsedTime() {
        return lastUsedTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    /** Back to the state before any download or use. */
    @Override
    public void reset() {
        // Zeroes state and both use times, then deletes the downloaded files; for a local item
        // only the fields change, because clearCache returns early.
        state = 0;
        usedTime = 0;
        lastUsedTime = 0;
        clearCache();
    }

    /** Valid when the file it needs is on disk (either of the two when fileMode is 2). */
    @Override
    public boolean isValid() {
        // Example: fileMode 2 with filePath missing and secondaryFilePath present gives true; the
        // same item with any other fileMode gives false.
        boolean main = exists(filePath);
        if (fileMode == 2) {
            return main || exists(secondaryFilePath);
        }
        return main;
    }

    private static boolean exists(String path) {
        // Null or empty paths count as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the downloaded files (local items keep theirs). */
    @Override
    public void clearCache() {
        if (local) {
            return;
        }
        // Each path is tried on its own and the delete result is ignored, so a missing file does
        // not stop the others; the path fields keep their values afterwards.
        for (String path : new String[]{filePath, secondaryFilePath, backupFilePath}) {
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        }
    }

    @Override
    public ViperCurrAttribute copy() {
        // Writes this item into a pooled Parcel and reads it back. setDataPosition(0) rewinds to
        // the start, without which the read would begin past the written data. The finally block
        // returns the Parcel to the pool even if reading throws. createCopy lets a subclass come
        // back as its own class with its extra fields.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return createCopy(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Reads a copy of this class from the parcel writeToParcel filled. */
    protected ViperItem createCopy(Parcel parcel) {
        return new ViperItem(parcel);
    }

    /** Same class, name and type. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a ViperItem and a
        // ViperOfficialEffect with the same name and type unequal, so the relation stays
        // symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ViperItem other = (ViperItem) obj;
        return attrType == other.attrType && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal items hash alike.
        return Objects.hash(attrType, name);
    }
}
