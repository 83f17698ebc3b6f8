package com.zaltatro.common.eq;

import com.zaltatro.common.eq.soundeffect.SoundEffect;
import com.zaltatro.common.eq.soundeffect.WrapSoundEffect;

/**
 * Helpers of the effect player: comparing effects (wrappers looked through) and opening one.
 */
public class SoundEffectUtils {

    private static SoundEffect unwrap(SoundEffect effect) {
        return effect instanceof WrapSoundEffect ? ((WrapSoundEffect) effect).getSoundEffect() : effect;
    }

    /** Same effect: same class, id and type (the settings inside may differ). */
    public static boolean equal(SoundEffect a, SoundEffect b) {
        SoundEffect x = unwrap(a);
        SoundEffect y = unwrap(b);
        if (x == null || y == null) {
            return x == y;
        }
        return x.equals(y) && x.getEqType() == y.getEqType()
                && (x.getEqId() == null ? y.getEqId() == null : x.getEqId().equals(y.getEqId()));
    }

    /** The very same effect object. */
    public static boolean realEquals(SoundEffect a, SoundEffect b) {
        return unwrap(a) == unwrap(b);
    }

    /** Opens the effect through the effect player (checked by the registry first). */
    public static void openSoundEffect(boolean force, boolean byRecover, SoundEffect effect) {
        SoundEffectPlayer.getInstance().openEffect(new WrapSoundEffect(effect, force, byRecover), force);
    }

    /** The effect the effect player has open now (wrapped), or null when none is. */
    public static WrapSoundEffect getCurrentSoundEffect() {
        SoundEffect current = SoundEffectPlayer.getInstance().getEffect();
        if (current == null || current instanceof WrapSoundEffect) {
            return (WrapSoundEffect) current;
        }
        return new WrapSoundEffect(current);
    }
}
