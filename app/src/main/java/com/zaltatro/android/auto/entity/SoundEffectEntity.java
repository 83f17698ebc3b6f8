package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

/**
 * One sound of a relax scene as the scene screen lists it. Type 0 is a scene sound (its picture is
 * shown blurred in a circle).
 */
public class SoundEffectEntity {
    public static final int TYPE_SOUND = 0;

    private final RelaxSpaceSceneInfo.SoundEffect effect;
    private final int type;

    public SoundEffectEntity(RelaxSpaceSceneInfo.SoundEffect effect) {
        this.effect = effect;
        this.type = TYPE_SOUND;
    }

    public int getType() {
        return type;
    }

    public String getSoundId() {
        return effect.getSoundId();
    }

    public String getName() {
        return effect.getSoundName();
    }

    public String getImageUrl() {
        return effect.getSoundImgUrl();
    }

    public int getDefaultVolume() {
        return effect.getDefaultVolume();
    }

    public void setVolume(int volume) {
        effect.setVolume(volume);
    }
}
