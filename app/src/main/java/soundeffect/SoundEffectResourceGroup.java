package soundeffect;

import com.zaltatro.ultimatetv.entity.ResourceGroup;

/**
 * A home-page group of one sound effect's resources; the effect type (655 viper, 657 Dolby,
 * 659 hi-res, 661 surround) picks the group's theme look.
 */
public class SoundEffectResourceGroup extends ResourceGroup {

    private int effectType;

    public SoundEffectResourceGroup(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }
}
