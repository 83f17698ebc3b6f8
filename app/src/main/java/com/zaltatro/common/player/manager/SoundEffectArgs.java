/*
 * Holds one sound-effect setting as a name, an integer type and a string value, and can cross
 * process boundaries as a Parcelable. Equality and hashing treat a null value and an empty value
 * as the same.
 */
package com.zaltatro.common.player.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SoundEffectArgs implements Parcelable {

    private String name;
    private int type;
    private String value;

    public SoundEffectArgs(String name, int type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    /**
     * value is the only field that can change after construction, and changing it alters equals
     * and hashCode.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SoundEffectArgs.class != o.getClass()) return false;

        SoundEffectArgs that = (SoundEffectArgs) o;

        if (type != that.type) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Null and empty values compare equal: values null and "" with the same name and type give
        // true, while a non-empty value must match exactly.
        return !TextUtils.isEmpty(value) ? value.equals(that.value) : TextUtils.isEmpty(that.value);
    }


    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + type;
        // Empty and null values both hash to 0, which keeps hashCode consistent with equals.
        result = 31 * result + (!TextUtils.isEmpty(value) ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name, type, then value must match the read order in the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(value);
    }

    protected SoundEffectArgs(Parcel in) {
        name = in.readString();
        type = in.readInt();
        value = in.readString();
    }

    public static final Creator<SoundEffectArgs> CREATOR = new Creator<SoundEffectArgs>() {
        @Override
        public SoundEffectArgs createFromParcel(Parcel source) {
            return new SoundEffectArgs(source);
        }

        @Override
        public SoundEffectArgs[] newArray(int size) {
            return new SoundEffectArgs[size];
        }
    };

    public interface EffectType {
        int EFFECT_TYPE_0 = 0;
        int EFFECT_TYPE_1 = 1;
        int EFFECT_TYPE_2 = 2;
        int EFFECT_TYPE_3 = 3;
        int EFFECT_TYPE_4 = 4;
        int EFFECT_TYPE_5 = 5;
        int EFFECT_TYPE_6 = 6;
        int EFFECT_TYPE_7 = 7;
    }
}
