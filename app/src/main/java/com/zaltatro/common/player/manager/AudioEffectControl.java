/*
 * Groups the effect operations a player in this package exposes: reverb mode, equalizer bands,
 * per-effect levels and enabled checks, play speed as an int array, effect info, effect mode and
 * slot, and named integer parameters.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kgplayer.effect.info.EffectInfo;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

/**
 * Package-private effect contract, visible only inside com.zaltatro.common.player.manager.
 */
interface AudioEffectControl {

    int VALUE_ONE = 1;
    int VALUE_NONE = 0;

    /**
     * 设置混响
     */
    void setReverbMode(int levelValue);

    /**
     * 设置均衡器频段
     */
    void setEqualizerBand(int band, int levelValue, boolean change);

    boolean setAudioEffectLevel(AudioEffect audioEffectType, int level);
    boolean isEffectEnabled(AudioEffect audioEffectType);

    int[] getPlaySpeed();

    EffectInfo getEffectInfo();
    void setEffectMode(int mode);
    void setEffectSlot(int mode);

    void setEffectParam(final String name, final int value);

}
