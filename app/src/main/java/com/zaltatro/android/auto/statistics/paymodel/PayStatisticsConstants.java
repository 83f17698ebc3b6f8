package com.zaltatro.android.auto.statistics.paymodel;

/** Prefixes of the ids the pay statistics put into the VIP page's url. */
public final class PayStatisticsConstants {

    /** Before the song id in "mixsongid". */
    public static final String MIXSONGID_PREFIX = "car_";
    /** Before the source id in "sourceid". */
    public static final String SOURCEID_PREFIX = "car_";

    private PayStatisticsConstants() {
    }
}
