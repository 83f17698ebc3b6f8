/*
 * Contract shared by the speaker layouts: a position lookup, a speaker array and a range value.
 */
package com.zaltatro.common.eq.entity;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

public interface SpeakerLayout {
    float[] getPosition(int position);

    ViperAREffect.SpeakerObject[] getSpeakers(int position);

    int getRange();

}
