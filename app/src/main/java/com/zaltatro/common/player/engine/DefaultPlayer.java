package com.zaltatro.common.player.engine;

import android.content.Context;

import com.zaltatro.common.player.kgplayer.SoftwarePlayer;
import com.zaltatro.common.player.kgplayer.effect.controller.SoftEffectController;

/** The default player: the system decoder (SoftwarePlayer) with its audiofx effects. */
public class DefaultPlayer extends KGPlayer {

    public DefaultPlayer(Context context) {
        this(new SoftwarePlayer(context.getMainLooper()));
    }

    private DefaultPlayer(SoftwarePlayer player) {
        super(player, new SoftEffectController(player));
    }
}
