package com.zaltatro.common.player.kgplayer;

/**
 * Marks a player that takes equalizer data (KGPlayer and its subclasses).
 */
public interface EqDataItem {
}
