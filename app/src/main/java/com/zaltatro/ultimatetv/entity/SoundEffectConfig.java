package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The sound effects the server offers for the platform: the custom effect and the Viper list.
 */
public class SoundEffectConfig implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("custom_effect")
    public SoundEffect customNetSoundEffect;
    @SerializedName("viper_effects")
    public List<ViperNetEffect> viperNetEffectList;

    public SoundEffect getCustomNetSoundEffect() {
        return customNetSoundEffect;
    }

    public List<ViperNetEffect> getViperNetEffectList() {
        return viperNetEffectList;
    }
}
