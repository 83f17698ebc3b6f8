package com.zaltatro.common.player.kgplayer.effect;

import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;

import java.io.File;

/**
 * The car's custom sound effect, type 10: its parameters are written to a VPF file that the viper
 * effect loads when the effect opens.
 */
public class CustomSoundEffect extends SoundEffect {
    public static final int TYPE = 10;
    private static final String VPF_NAME = "car_custom_effect.vpf";

    private final CustomEffectParams params;

    public CustomSoundEffect(CustomEffectParams params) {
        super(TYPE);
        this.params = params;
    }

    @Override
    public void open(CoreEffectController controller) {
        controller.setV4aEnabled(true);
        File vpf = new File(ContextProvider.get().getContext().getFilesDir(), VPF_NAME);
        CustomEffectParseUtil.writeToVPF(vpf.getAbsolutePath(), params);
        controller.setV4aVpfIrs(vpf.getAbsolutePath(), null, type);
    }
}
