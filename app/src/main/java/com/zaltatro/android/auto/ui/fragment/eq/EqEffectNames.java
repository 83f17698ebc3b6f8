/*
 * Holds the string keys for four named equalizer effects as constants; the private constructor
 * leaves INSTANCE as the only object of the class.
 */
package com.zaltatro.android.auto.ui.fragment.eq;

import org.jetbrains.annotations.NotNull;

public final class EqEffectNames {

    private EqEffectNames() {
    }

    public static final @NotNull EqEffectNames INSTANCE = new EqEffectNames();
    public static final @NotNull String VIPER_ATMOS = "VIPER_ATMOS";

    public static final @NotNull String DOLBY_ATMOS = "DOLBY_ATMOS";

    public static final @NotNull String SURROUND_SOUND = "Surround_Sound";

    public static final @NotNull String HI_RES = "Hi-Res";
}
