/*
 * Build metadata constants. string() and string1() return fixed literals rather than reading the
 * fields, so changing a field alone leaves their text unchanged. string1 joins version, commit and
 * date with hyphens.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

@Keep
public class UltimateLibInfo {
    public static final int version = 146;
    public static final String gitSHA = "320cf26";
    public static final String gitBranch = "jyd/car/auto_release_v143_vip";
    public static final String modifyDate = "20250630103950";
    public static final String flagVersion = "5988";
    public static final boolean ASSERTIONS_ENABLED = false;

    public static String string() {
        return "version=146, flagVersion=5988, gitSHA=320cf26, gitBranch=jyd/car/auto_release_v143_vip, modifyDate=20250630103950";
    }

    public static String string1() {
        return "146" + '-' + "320cf26" + '-' + "20250630103950";
    }
}
