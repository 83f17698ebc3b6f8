package com.zaltatro.android.auto.ui.dialog.mvquality;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The MV picture qualities the players know: the player's quality value (type), a short code for
 * statistics (name) and the label shown (qualityName).
 */
public class MvQualityConfig {

    public enum MvQuality {
        MV_QUALITY_LD(0, "LD", "极速"),
        MV_QUALITY_SD(1, "SD", "标清"),
        MV_QUALITY_QHD(2, "QHD", "超清"),
        MV_QUALITY_HD(3, "HD", "高清"),
        MV_QUALITY_FHD(4, "FHD", "超高清");

        public final int type;
        public final String name;
        public final String qualityName;

        MvQuality(int type, String name, String qualityName) {
            this.type = type;
            this.name = name;
            this.qualityName = qualityName;
        }

        /** The quality of a player value; values it does not know are the lowest one. */
        public static MvQuality of(int type) {
            for (MvQuality q : values()) {
                if (q.type == type) {
                    return q;
                }
            }
            return MV_QUALITY_LD;
        }
    }

    /** The qualities indexed by their player value. */
    public static final List<MvQuality> qualities = Collections.unmodifiableList(Arrays.asList(MvQuality.values()));
}
