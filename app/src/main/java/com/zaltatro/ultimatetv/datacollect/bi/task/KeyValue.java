/*
 * Holds one key and value pair of a report and lets it travel in an Android Parcel. writeToParcel
 * and the Parcel constructor must stay in step: the key is written and read first, then the value.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValue implements Parcelable {
    
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected KeyValue(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    /**
     * Required by Parcelable; rebuilds each pair through the protected Parcel constructor.
     */
    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            return new KeyValue(source);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    /**
     * Changes the pair in place, so the change reaches any list that already holds it.
     */
    public KeyValue setKey(String key) {
        this.key = key;
        return this;
    }

    public KeyValue setValue(String value) {
        this.value = value;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "KeyValue{" +
                "mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                '}';
    }
}
