/*
 * Describes one accompaniment as Gson fills it from JSON and as Android passes it between
 * components in a Parcel. The SerializedName keys map snake_case JSON names onto the public
 * fields, while duration and adjust carry no annotation and are matched by their own names.
 * correct copies another instance over this one field by field, and the Parcel constructor and
 * writeToParcel must keep the same field order for a round trip to restore the object. weight lies
 * outside both paths, so neither correct nor parcelling carries it.
 */
package com.zaltatro.ultimatetv.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * An accompaniment (KTV song) of the catalogue.
 */
public class Accompaniment implements Parcelable {
    /**
     * These are the JSON keys; renaming a field is harmless, but changing an annotation value
     * stops Gson from filling that field.
     */
    @SerializedName("acc_id")
    public String accId;
    @SerializedName("song_id")
    public String songId;
    @SerializedName("song_name")
    public String songName;
    @SerializedName("singer_id")
    public String singerId;
    @SerializedName("singer_name")
    public String singerName;
    @SerializedName("album_id")
    public String albumId;
    @SerializedName("album_img")
    public String albumImg;
    @SerializedName("album_img_large")
    public String albumImgLarge;
    @SerializedName("song_extra_id")
    public String songExtraId;
    /**
     * No annotation, so Gson reads this from a key named duration, the field's own name, and would
     * miss it after a rename.
     */
    public int duration;
    @SerializedName("playable_code")
    public int playableCode;
    @SerializedName("fail_process")
    public int failProcess;
    /**
     * Like duration, filled only from a key of the same name, adjust.
     */
    public int adjust;
    @SerializedName("bit_rate")
    public int bitRate;
    @SerializedName("free_token")
    public String freeToken;
    @SerializedName("free_token_expire")
    public String freeTokenExpire;
    @SerializedName("form_source")
    public String formSource;
    @SerializedName("from_source_id")
    public String fromSourceId;
    /**
     * The has_ and is_ flags stay false when the JSON lacks their keys, since Gson leaves unset
     * primitive fields at their defaults.
     */
    @SerializedName("has_pitch")
    public boolean hasPitch;
    @SerializedName("has_origin")
    public boolean hasOrigin;
    @SerializedName("has_mv")
    public boolean hasMv;
    @SerializedName("is_hq")
    public boolean isHQ;
    @SerializedName("is_device_media_assets")
    public boolean isDeviceMediaAssets;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getAlbumImgLarge() {
        return albumImgLarge;
    }

    public void setAlbumImgLarge(String albumImgLarge) {
        this.albumImgLarge = albumImgLarge;
    }

    public String getSongExtraId() {
        return songExtraId;
    }

    public void setSongExtraId(String songExtraId) {
        this.songExtraId = songExtraId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public int getFailProcess() {
        return failProcess;
    }

    public void setFailProcess(int failProcess) {
        this.failProcess = failProcess;
    }

    public int getAdjust() {
        return adjust;
    }

    public void setAdjust(int adjust) {
        this.adjust = adjust;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public String getFreeToken() {
        return freeToken;
    }

    public void setFreeToken(String freeToken) {
        this.freeToken = freeToken;
    }

    public String getFreeTokenExpire() {
        return freeTokenExpire;
    }

    public void setFreeTokenExpire(String freeTokenExpire) {
        this.freeTokenExpire = freeTokenExpire;
    }

    public String getFormSource() {
        return formSource;
    }

    public void setFormSource(String formSource) {
        this.formSource = formSource;
    }

    public String getFromSourceId() {
        return fromSourceId;
    }

    public void setFromSourceId(String fromSourceId) {
        this.fromSourceId = fromSourceId;
    }

    /**
     * Gson uses this no-argument constructor when it builds instances, so every field starts as
     * null, zero or false.
     */
    public Accompaniment() {
    }

    public boolean hasPitch() {
        return hasPitch;
    }

    public void setHasPitch(boolean hasPitch) {
        this.hasPitch = hasPitch;
    }

    public boolean hasOrigin() {
        return hasOrigin;
    }

    public void setHasOrigin(boolean hasOrigin) {
        this.hasOrigin = hasOrigin;
    }

    public boolean hasMv() {
        return hasMv;
    }

    public void setHasMv(boolean hasMv) {
        this.hasMv = hasMv;
    }

    public boolean isHQ() {
        return isHQ;
    }

    /** The ordering weight the phone applet gave the accompaniment (not parcelled). */
    public int weight;

    /**
     * Besides not being parcelled, weight is not copied by correct either, so it keeps its old
     * value after a correct call.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setHQ(boolean HQ) {
        this.isHQ = HQ;
    }

    public boolean isDeviceMediaAssets() {
        return isDeviceMediaAssets;
    }

    public void setDeviceMediaAssets(boolean deviceMediaAssets) {
        this.isDeviceMediaAssets = deviceMediaAssets;
    }

    /** Takes over the accompaniment the player hands on (the next one sung, or what it learned of this one). */
    public void correct(Accompaniment other) {
        // A null other is ignored and leaves every field as it was.
        if (other == null) {
            return;
        }
        // Each field is overwritten, nulls included, so an other with fewer fields set blanks them
        // here; for example, if other.albumImg is null, this.albumImg becomes null too. weight is
        // not among the copied fields.
        accId = other.accId;
        songId = other.songId;
        songName = other.songName;
        singerId = other.singerId;
        singerName = other.singerName;
        albumId = other.albumId;
        albumImg = other.albumImg;
        albumImgLarge = other.albumImgLarge;
        songExtraId = other.songExtraId;
        duration = other.duration;
        playableCode = other.playableCode;
        failProcess = other.failProcess;
        adjust = other.adjust;
        bitRate = other.bitRate;
        freeToken = other.freeToken;
        freeTokenExpire = other.freeTokenExpire;
        formSource = other.formSource;
        fromSourceId = other.fromSourceId;
        hasPitch = other.hasPitch;
        hasOrigin = other.hasOrigin;
        hasMv = other.hasMv;
        isHQ = other.isHQ;
        isDeviceMediaAssets = other.isDeviceMediaAssets;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, five ints, four
     * strings, then five flag bytes. Adding or moving a field on one side only would shift every
     * later read onto the wrong field.
     */
    protected Accompaniment(Parcel in) {
        accId = in.readString();
        songId = in.readString();
        songName = in.readString();
        singerId = in.readString();
        singerName = in.readString();
        albumId = in.readString();
        albumImg = in.readString();
        albumImgLarge = in.readString();
        songExtraId = in.readString();
        duration = in.readInt();
        playableCode = in.readInt();
        failProcess = in.readInt();
        adjust = in.readInt();
        bitRate = in.readInt();
        freeToken = in.readString();
        freeTokenExpire = in.readString();
        formSource = in.readString();
        fromSourceId = in.readString();
        // Each flag was written as 1 or 0; any nonzero byte reads back as true.
        hasPitch = in.readByte() != 0;
        hasOrigin = in.readByte() != 0;
        hasMv = in.readByte() != 0;
        isHQ = in.readByte() != 0;
        isDeviceMediaAssets = in.readByte() != 0;
    }

    /**
     * Writes the twenty-three parcelled fields; weight is left out, so an instance rebuilt from
     * the parcel has weight 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accId);
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(singerId);
        dest.writeString(singerName);
        dest.writeString(albumId);
        dest.writeString(albumImg);
        dest.writeString(albumImgLarge);
        dest.writeString(songExtraId);
        // The int block sits between the two string blocks; it must stay there to match the Parcel
        // constructor.
        dest.writeInt(duration);
        dest.writeInt(playableCode);
        dest.writeInt(failProcess);
        dest.writeInt(adjust);
        dest.writeInt(bitRate);
        dest.writeString(freeToken);
        dest.writeString(freeTokenExpire);
        dest.writeString(formSource);
        dest.writeString(fromSourceId);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (hasPitch ? 1 : 0));
        dest.writeByte((byte) (hasOrigin ? 1 : 0));
        dest.writeByte((byte) (hasMv ? 1 : 0));
        dest.writeByte((byte) (isHQ ? 1 : 0));
        dest.writeByte((byte) (isDeviceMediaAssets ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<Accompaniment> CREATOR = new Creator<Accompaniment>() {
        @Override
        public Accompaniment createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the fields back in write
            // order.
            return new Accompaniment(in);
        }

        @Override
        public Accompaniment[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new Accompaniment[size];
        }
    };

    @Override
    public String toString() {
        // Shows only accId, songName and singerName, so two entries equal in these three print the
        // same.
        return "Accompaniment{accId='" + accId + "', songName='" + songName + "', singerName='" + singerName + "'}";
    }
}
