/*
 * Decodes one scene theme from JSON; a RelaxSpaceSceneInfo built from it copies its id, name and
 * picture and wraps each base sound, using each sound's custom volume or the scene's own volume.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A relax-space scene theme: its sounds, volume, who may play it (charge 0 free, 1 VIP, 2 free
 * for a trial period) and its day time span ("HH:mm:ss").
 */
public class SceneTheme implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String id;
    public String name;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("base_sounds")
    public List<SceneSound> baseSounds;
    /**
     * Theme-level custom volume, separate from each SceneSound's own customVolume; 0 when absent,
     * not -1 as on the sounds.
     */
    @SerializedName("custom_volume")
    public int customVolume;
    public List<String> vips;
    public int charge;
    /**
     * Boxed Integer starting at 0: a missing key keeps 0, but an explicit JSON null sets it to
     * null, so getResidueFreeDay may return null and unboxing that value would throw.
     */
    @SerializedName("residue_free_day")
    public Integer residueFreeDay = 0;
    /**
     * The start and end times are kept as unparsed "HH:mm:ss" text.
     */
    @SerializedName("day_start_time")
    public String dayStartTime;
    @SerializedName("day_end_time")
    public String dayEndTime;

    public String getId() {
        return id;
    }

    public List<SceneSound> getBaseSounds() {
        return baseSounds;
    }

    public int getCustomVolume() {
        return customVolume;
    }

    public void setCustomVolume(int customVolume) {
        this.customVolume = customVolume;
    }

    public List<String> getVips() {
        return vips;
    }

    public int getCharge() {
        return charge;
    }

    public Integer getResidueFreeDay() {
        return residueFreeDay;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    @Override
    public String toString() {
        // Prints only id, name and charge.
        return "SceneTheme{id='" + id + "', name='" + name + "', charge=" + charge + '}';
    }
}
