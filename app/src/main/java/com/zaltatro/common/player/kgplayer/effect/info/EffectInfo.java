package com.zaltatro.common.player.kgplayer.effect.info;

import com.zaltatro.common.player.kgplayer.effect.controller.EffectController;

/**
 * The effect controller of a player, as the player managers hand it out (getEffectInfo /
 * getEffectController); cast to the concrete controller for its settings.
 */
public interface EffectInfo extends EffectController {
}
