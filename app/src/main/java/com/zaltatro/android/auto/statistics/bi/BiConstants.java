package com.zaltatro.android.auto.statistics.bi;

/** Event names of the BI (business statistics) records. */
public final class BiConstants {

    /** The play speed was changed in the speed dialog. */
    public static final String SPEED_CLICK_EVENT = "speed_click";

    private BiConstants() {
    }
}
