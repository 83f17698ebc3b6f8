package com.zaltatro.framework.statistics.constants;

import com.zaltatro.framework.statistics.constant.StatisticsConstants;

/**
 * Source names of songs found by the local music list (the same names as StatisticsConstants).
 */
public class SourceConstants {

    public static final String LOCAL_MUSIC = StatisticsConstants.LOCAL_MUSIC;
}
