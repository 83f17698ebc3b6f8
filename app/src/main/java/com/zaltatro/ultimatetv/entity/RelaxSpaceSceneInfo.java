package com.zaltatro.ultimatetv.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A relax-space scene as the scene screen shows it: name, picture, its sounds and whether the user
 * may play it now.
 */
public class RelaxSpaceSceneInfo {
    public String sceneId;
    public String sceneName;
    public String sceneImgUrl;
    /** The scene needs VIP rights. */
    public boolean isVip;
    /** The scene is free for a limited time (its free trial days). */
    public boolean isFreeForLimitTime;
    public List<SoundEffect> soundEffectList = new ArrayList<>();
    private final boolean canPlay;

    public RelaxSpaceSceneInfo(SceneTheme theme, boolean canPlay, boolean requiresVip, boolean freeTrial) {
        this.sceneId = theme.id;
        this.sceneName = theme.name;
        this.sceneImgUrl = theme.imgUrl;
        this.isVip = requiresVip;
        this.isFreeForLimitTime = freeTrial;
        this.canPlay = canPlay;
        if (theme.baseSounds != null) {
            for (SceneSound sound : theme.baseSounds) {
                soundEffectList.add(new SoundEffect(sound, theme.id));
            }
        }
    }

    public String getSceneId() {
        return sceneId;
    }

    /** Picture for the scene thumbnails: the theme has one picture, so it is the scene picture. */
    public String getSceneSmallImgUrl() {
        return sceneImgUrl;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneImgUrl() {
        return sceneImgUrl;
    }

    public List<SoundEffect> getSoundEffectList() {
        return soundEffectList;
    }

    public boolean canPlay() {
        return canPlay;
    }

    /** A sound of the scene with its default and current volume. */
    public static class SoundEffect {
        public String soundId;
        public String soundName;
        public String soundImgUrl;
        public int defaultVolume;
        public int volume;

        public SoundEffect(SceneSound sound, String themeId) {
            this.soundId = sound.soundId;
            this.soundName = sound.soundName;
            this.soundImgUrl = sound.imgUrl;
            this.defaultVolume = sound.volume;
            this.volume = sound.getCustomVolume(themeId);
        }

        public String getSoundId() {
            return soundId;
        }

        public String getSoundID() {
            return soundId;
        }

        public String getSoundName() {
            return soundName;
        }

        public String getSoundImgUrl() {
            return soundImgUrl;
        }

        public int getDefaultVolume() {
            return defaultVolume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }
}
