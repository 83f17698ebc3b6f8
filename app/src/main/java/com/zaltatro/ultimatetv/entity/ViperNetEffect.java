package com.zaltatro.ultimatetv.entity;

/**
 * A Viper sound effect offered by the server (a SoundEffect of the Viper list).
 */
public class ViperNetEffect extends SoundEffect {
}
