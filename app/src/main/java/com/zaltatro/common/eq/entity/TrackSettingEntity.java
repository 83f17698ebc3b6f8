/*
 * Holds one track's playback settings: volume, a mute flag, a location number, the original
 * spatial point, the current point and an enable flag. Both value constructors start the current
 * point equal to the original one, and the setters then move the current point. JSON keeps only
 * volume, mute, location and the original point, so a JSON round trip resets the position to the
 * original. Parcel also keeps the name and the current point, but neither format stores enable,
 * which comes back true.
 */
package com.zaltatro.common.eq.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.zaltatro.common.eq.utils.MultiTrackUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : 多音轨设置
 */
@Keep
public class TrackSettingEntity implements Parcelable {

    /**
     * Default used when the JSON lacks a volume key; a value of 0 makes isMute report true.
     */
    private int     volume = 100;

    private boolean isMute;

    private String  name;
    private int     location;// 音轨位置
    private float   origX; // 音轨原始位置
    private float   origY;
    private float   origZ;

    /**
     * Defaults to true and is not copied, written to JSON or parceled, so every newly built
     * instance starts enabled.
     */
    private boolean enable = true; // 是否生效

    private float x; //当前音轨空间位置
    private float y;
    private float z;

    /**
     * Both the original and the current point start at the given coordinates; name stays null.
     */
    public TrackSettingEntity(int volume, boolean isMute, int location, float x, float y, float z) {
        this.volume = volume;
        this.isMute = isMute;
        this.location = location;
        this.origX = x;
        this.origY = y;
        this.origZ = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Writes the original point, not the current one, and leaves out name and enable. A
     * JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("volume", volume);
            jsonObject.put("isMute", isMute);
            jsonObject.put("location", location);
            jsonObject.put("x", origX);
            jsonObject.put("y", origY);
            jsonObject.put("z", origZ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies every field except name and enable, so the copy has a null name and is enabled
     * whatever the source held.
     */
    public TrackSettingEntity(TrackSettingEntity trackSetting) {
        volume = trackSetting.volume;
        isMute = trackSetting.isMute;
        location = trackSetting.location;
        origX = trackSetting.origX;
        origY = trackSetting.origY;
        origZ = trackSetting.origZ;
        x = trackSetting.x;
        y = trackSetting.y;
        z = trackSetting.z;
    }

    /**
     * isMute, x, y, z and either name or location are required; a missing one throws
     * JSONException, which is printed, and the fields not yet read keep their defaults. A name key
     * is mapped through MultiTrackUtils to a location and is not stored in name itself. The
     * original point is set from the coordinates that were read, matching what toJson writes.
     */
    public TrackSettingEntity(JSONObject jsonObject) {
        try {
            isMute = jsonObject.getBoolean("isMute");
            if (jsonObject.has("volume")) {
                volume = jsonObject.getInt("volume");
            }
            if (jsonObject.has("name")) {
                location = MultiTrackUtils.mapName2Location(jsonObject.getString("name"));
            } else {
                location = jsonObject.getInt("location");
            }
            x = (float) jsonObject.getDouble("x");
            y = (float) jsonObject.getDouble("y");
            z = (float) jsonObject.getDouble("z");
            origX = x;
            origY = y;
            origZ = z;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order here must match the Parcel constructor exactly; a new field has to go in at the
     * same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(volume);
        dest.writeByte(isMute ? (byte) 1 : (byte) 0);
        dest.writeString(name);
        dest.writeInt(location);
        dest.writeFloat(origX);
        dest.writeFloat(origY);
        dest.writeFloat(origZ);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes. enable is not in the parcel, so it stays true.
     */
    protected TrackSettingEntity(Parcel in) {
        volume = in.readInt();
        isMute = in.readByte() != 0;
        name = in.readString();
        location = in.readInt();
        origX = in.readFloat();
        origY = in.readFloat();
        origZ = in.readFloat();
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    public static final Creator<TrackSettingEntity> CREATOR = new Creator<TrackSettingEntity>() {
        @Override
        public TrackSettingEntity createFromParcel(Parcel in) {
            return new TrackSettingEntity(in);
        }

        @Override
        public TrackSettingEntity[] newArray(int size) {
            return new TrackSettingEntity[size];
        }
    };

    /**
     * Reports muted when the flag is set or the volume is 0, so setVolume(0) mutes without
     * changing the flag, and unmuting also needs a nonzero volume.
     */
    public boolean isMute() {
        return isMute || volume == 0;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getLocation() {
        return location;
    }

    public float getOrigX() {
        return origX;
    }

    public void setOrigX(float origX) {
        this.origX = origX;
    }

    public float getOrigY() {
        return origY;
    }

    public void setOrigY(float origY) {
        this.origY = origY;
    }

    public float getOrigZ() {
        return origZ;
    }

    public void setOrigZ(float origZ) {
        this.origZ = origZ;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
