/*
 * The panorama sound effect, type 5: opening turns on the viper preset of that type and then the
 * atmos surround, and closing turns them off in the reverse order. While open it keeps the effect
 * chain so that a new panorama setting can switch the surround on again at once.
 */
package com.zaltatro.common.player.kgplayer.effect;

import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

/**
 * The panorama (viper atmos) sound effect, type 5: the viper preset plus the atmos surround, with
 * the chosen panorama setting kept in the preferences.
 */
public class PanoramaEffect extends SoundEffect {
    public static final int TYPE = 5;

    private CoreEffectController controller;

    public PanoramaEffect() {
        super(TYPE);
    }

    @Override
    public void open(CoreEffectController controller) {
        super.open(controller);
        // Kept only while the effect is open; close sets it back to null, so setPanoramaSetting
        // then only stores the setting.
        this.controller = controller;
        controller.setAtomsSurroundEnable(true);
    }

    @Override
    public void close(CoreEffectController controller) {
        controller.setAtomsSurroundEnable(false);
        super.close(controller);
        this.controller = null;
    }

    public void setPanoramaSetting(PanoramaSetting setting) {
        if (setting != null) {
            PreferenceStore.getInstance().setViperPanoramaSetting(setting.getId());
        }
        if (controller != null) {
            controller.setAtomsSurroundEnable(true);
        }
    }
}
