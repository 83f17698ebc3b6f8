package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file the scan left out as special (shorter than the length limit): the scan page lists
 * these so the user can add them anyway. Passed between pages in intents.
 */
public class SpecialFileInfo implements Parcelable {

    private final String path;

    public SpecialFileInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    /** The file's name without its folder. */
    public String getName() {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<SpecialFileInfo> CREATOR = new Creator<SpecialFileInfo>() {
        @Override
        public SpecialFileInfo createFromParcel(Parcel in) {
            return new SpecialFileInfo(in.readString());
        }

        @Override
        public SpecialFileInfo[] newArray(int size) {
            return new SpecialFileInfo[size];
        }
    };
}
