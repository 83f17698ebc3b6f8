/*
 * Parcelable carrying a message text and a send number. The CREATOR hands each Parcel to the
 * private constructor, which reads the two strings in the same order that writeToParcel writes
 * them.
 */
package com.zaltatro.common.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        public PushMessage createMessage(Parcel source) {
            return new PushMessage(source);
        }

        public PushMessage[] createMessageArray(int size) {
            return new PushMessage[size];
        }

        @Override
        public PushMessage createFromParcel(Parcel source) {
            return createMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return createMessageArray(size);
        }
    };

    private String message;
    private String sendNumber;

    public PushMessage(String message, String sendNumber) {
        this.message = message;
        this.sendNumber = sendNumber;
    }

    /**
     * Reads message before sendNumber; changing this order or the write order alone would swap the
     * two fields.
     */
    private PushMessage(Parcel source) {
        this.message = source.readString();
        this.sendNumber = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written and read back as null.
        dest.writeString(this.message);
        dest .writeString(this.sendNumber);
    }
}
