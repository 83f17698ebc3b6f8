/*
 * Maps a numeric quality level to a short label: 1 gives SD, 2 QHD, 3 HD, 4 FHD, and any other
 * value, such as 0 or -1, gives LD.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

public class QualityLabels {
    public static String getQualityLabel(int quality) {
        switch (quality) {
            case 1:
                return "SD";
            case 2:
                return "QHD";
            case 3:
                return "HD";
            case 4:
                return "FHD";
            default:
                return "LD";
        }
    }
}
