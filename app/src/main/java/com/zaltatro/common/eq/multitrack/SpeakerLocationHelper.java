package com.zaltatro.common.eq.multitrack;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

/**
 * Puts a track's speakers at one point of the sound field.
 */
public class SpeakerLocationHelper {

    /** Moves every speaker (null entries skipped) to (x, y, z). */
    public static void applyLocation(ViperAREffect.SpeakerObject[] speakers, float x, float y, float z) {
        if (speakers == null) {
            return;
        }
        for (ViperAREffect.SpeakerObject s : speakers) {
            if (s != null) {
                s.x = x;
                s.y = y;
                s.z = z;
            }
        }
    }

    /** Fills every slot with a location at (x, y, z); ids are set by the caller. */
    public static void fillLocations(ViperAREffect.SpeakerLocation[] locations, float x, float y, float z) {
        for (int i = 0; i < locations.length; i++) {
            ViperAREffect.SpeakerLocation l = new ViperAREffect.SpeakerLocation();
            l.x = x;
            l.y = y;
            l.z = z;
            locations[i] = l;
        }
    }
}
