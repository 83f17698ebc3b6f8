/*
 * Stand-in entity of the player's visual effect engine: one effect the engine offers.
 */
package com.zaltatro.ultimate.playeffect.entity;

public class PlayEffectData {
    public String effectId;
    public String effectName;
    public int type;
    public int localEffectType;
    public boolean isVip;
    public boolean isFreeForLimitTime;
    public boolean isPlayable;

    @Override
    public String toString() {
        return "PlayEffectData{" + effectId + ", " + effectName + ", type=" + type + "}";
    }
}
