package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A singer as the singer pages show it: id, name, intro, picture and how many songs, albums and
 * MVs the server has of the singer. Handed between pages in a Bundle ("singer_info").
 */
public class SingerInfo implements Parcelable, Cloneable {

    public long singerId;
    public String singerName;
    public String intro;
    public String imageUrl;
    public int songCount;
    public int albumCount;
    public int mvCount;
    /** Index letter of the singer in an alphabetic list (not parcelled). */
    public String letter;

    public SingerInfo() {
    }

    protected SingerInfo(Parcel in) {
        singerId = in.readLong();
        singerName = in.readString();
        intro = in.readString();
        imageUrl = in.readString();
        songCount = in.readInt();
        albumCount = in.readInt();
        mvCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(singerId);
        dest.writeString(singerName);
        dest.writeString(intro);
        dest.writeString(imageUrl);
        dest.writeInt(songCount);
        dest.writeInt(albumCount);
        dest.writeInt(mvCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingerInfo> CREATOR = new Creator<SingerInfo>() {
        @Override
        public SingerInfo createFromParcel(Parcel in) {
            return new SingerInfo(in);
        }

        @Override
        public SingerInfo[] newArray(int size) {
            return new SingerInfo[size];
        }
    };

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
