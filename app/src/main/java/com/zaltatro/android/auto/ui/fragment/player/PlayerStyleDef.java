/*
 * Source-retained annotation grouping four int player-style constants, STYLE_A through STYLE_D,
 * numbered zero to three.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerStyleDef {
    public static final int STYLE_A = 0;
    public static final int STYLE_B = 1;
    public static final int STYLE_C = 2;
    public static final int STYLE_D = 3;
}
