package com.zaltatro.ultimatetv.framework.entity;

/**
 * An entry of a player's PlayQueue (KGMusicWrapper for the song player).
 */
public interface QueueItem {
}
