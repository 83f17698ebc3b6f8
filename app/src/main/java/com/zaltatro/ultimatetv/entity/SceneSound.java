package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A base sound of a relax scene: its file and its volume, which the user may change.
 */
public class SceneSound implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("sound_id")
    public String soundId;
    @SerializedName("sound_name")
    public String soundName;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("file_name")
    public String fileName;
    /** Volume the scene sets (0-100). */
    public int volume;
    /** Volume the user chose in this scene, -1 while not changed. */
    @SerializedName("custom_volume")
    public int customVolume = -1;

    public String getSoundId() {
        return soundId;
    }

    /** Where the sound's file is stored on the device, once known. */
    public transient String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /** The volume of this sound in the scene themeId: the user's choice, else the scene's. */
    public int getCustomVolume(String themeId) {
        return customVolume >= 0 ? customVolume : volume;
    }

    public void setCustomVolume(int customVolume) {
        this.customVolume = customVolume;
    }
}
