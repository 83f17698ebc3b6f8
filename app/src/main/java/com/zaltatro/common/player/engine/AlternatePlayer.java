package com.zaltatro.common.player.engine;

import android.content.Context;

import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;

/** The alternate player: the core player (CorePlayer) with its own effect chain. */
public class AlternatePlayer extends KGPlayer {

    public AlternatePlayer(Context context) {
        this(CorePlayer.create(context.getMainLooper(), false));
    }

    private AlternatePlayer(CorePlayer player) {
        super(player, new CoreEffectController(player));
    }
}
