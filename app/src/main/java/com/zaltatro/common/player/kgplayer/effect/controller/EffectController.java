package com.zaltatro.common.player.kgplayer.effect.controller;

/**
 * Effect settings of one player.
 */
public interface EffectController {
    void release();
}
