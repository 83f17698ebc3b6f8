/*
 * Source-retained player state constants: UNSPECIFIED (-1), FIRST_MODE (0) and SECOND_MODE (1).
 */
package com.zaltatro.android.auto.ui.fragment.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerStateDef {
    int UNSPECIFIED = -1;
    int FIRST_MODE = 0;
    int SECOND_MODE = 1;
}
