/*
 * Maps the device's screen density to a named density bucket and rescales dp values from one
 * bucket to another using a fixed table of dpi numbers. getDensityQualifier reads densityDpi from
 * the Context's DisplayMetrics. scaleDp multiplies a dp value by the ratio of the two buckets'
 * dpi. The px and current-device variants chain these calls with SystemUtils.dip2px and the
 * application context held by AppContextHolder.
 */
package com.zaltatro.android.auto.utils;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class DensityUtil {

    /**
     * Marks String values that are meant to be one of the DENSITY_* names; the annotation itself
     * performs no check, so any string can still be passed.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DensityQualifier {
    }

    public static final String DENSITY_LDPI = "ldpi";
    public static final String DENSITY_MDPI = "mdpi";
    public static final String DENSITY_HDPI = "hdpi";
    public static final String DENSITY_XHDPI = "xhdpi";
    public static final String DENSITY_XXHDPI = "xxhdpi";
    public static final String DENSITY_XXXHDPI = "xxxhdpi";

    /**
     * Holds the dpi value of each bucket, keyed by the DENSITY_* name; scaleDp looks up both ends
     * of a conversion here.
     */
    private static HashMap<String, Integer> DPI_SCALE_MAP = new HashMap<String, Integer>();
    static {
        DPI_SCALE_MAP.put(DENSITY_LDPI, 120);
        DPI_SCALE_MAP.put(DENSITY_MDPI, 160);
        DPI_SCALE_MAP.put(DENSITY_HDPI, 240);
        DPI_SCALE_MAP.put(DENSITY_XHDPI, 320);
        DPI_SCALE_MAP.put(DENSITY_XXHDPI, 480);
        DPI_SCALE_MAP.put(DENSITY_XXXHDPI, 640);
    }

    @DensityQualifier
    public static String getDensityQualifier(Context context) {
        // Each threshold is an exclusive upper bound mapped to the bucket named for that value.
        // For example 200 dpi gives hdpi and 160 dpi gives hdpi. 640 dpi and above return xxxhdpi.
        int qualifierValue = context.getResources().getDisplayMetrics().densityDpi;
        if (qualifierValue < 120) {
            return DENSITY_LDPI;
        } else if (qualifierValue < 160) {
            return DENSITY_MDPI;
        } else if (qualifierValue < 240) {
            return DENSITY_HDPI;
        } else if (qualifierValue < 320) {
            return DENSITY_XHDPI;
        } else if (qualifierValue < 480) {
            return DENSITY_XXHDPI;
        } else if (qualifierValue < 640) {
            return DENSITY_XXXHDPI;
        }else {
            return DENSITY_XXXHDPI;
        }
    }

    /**
     * Computes dstDpi / srcDpi * dp in float. For example, mdpi to xhdpi with dp 10 gives 320 /
     * 160 * 10 = 20.0. A null or unknown qualifier on either side returns dp unchanged.
     */
    public static float scaleDp(@DensityQualifier final String srcQualifier, @DensityQualifier final String dstQualifier, final int dp) {
        Integer srcKey = DPI_SCALE_MAP.get(srcQualifier);
        Integer dstKey = DPI_SCALE_MAP.get(dstQualifier);
        if (srcKey == null || dstKey == null){
            return dp;
        }else {
            return dstKey.floatValue() / srcKey.floatValue() * dp;
        }
    }

    /**
     * Passes the scaled float on to dip2px, so the px result comes from the scaled dp before any
     * rounding to int.
     */
    public static int scaleDpToPx(@DensityQualifier final String srcQualifier, @DensityQualifier final String dstQualifier, final int dp){
        return SystemUtils.dip2px(scaleDp(srcQualifier, dstQualifier, dp));
    }

    /**
     * Uses the current device's bucket as the destination, reading the context from
     * AppContextHolder on every call.
     */
    public static float scaleDpToCurrent(@DensityQualifier final String srcQuaifier, final int dp){
        return DensityUtil.scaleDp(srcQuaifier,
                DensityUtil.getDensityQualifier(AppContextHolder.getInstance().getContext()), dp);
    }

    public static int scaleDpToPxCurrent(@DensityQualifier final String srcQuaifier, final int dp){
        return DensityUtil.scaleDpToPx(srcQuaifier,
                DensityUtil.getDensityQualifier(AppContextHolder.getInstance().getContext()), dp);
    }

}
