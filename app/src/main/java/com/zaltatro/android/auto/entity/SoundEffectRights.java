package com.zaltatro.android.auto.entity;

/**
 * End times of the sound effect trials a user took (stored as JSON per user): one per effect,
 * null while the effect's trial was never taken.
 */
public class SoundEffectRights {

    /** 5.1 surround. */
    public String surround51;
    /** 3D rotation. */
    public String rotate3d;
    /** Black vinyl record. */
    public String blackVinyl;
    /** Ancient style vocals. */
    public String ancientStyle;
    /** Black diamond viper. */
    public String blackDiamond;
}
