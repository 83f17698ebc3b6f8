/*
 * Holds the codes that describe which VIP prompt to show: dialog type numbers, audio and video
 * quality codes, source strings and sign statuses. VipTipType joins a dialog type number with a
 * dialog value and a source string. VipTipDialog takes the source as the VIP type to sell, and
 * joins the type and value into the key for stored popup settings.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

public class VipDialogConstants {
    
    /**
     * Constants built with the two-argument constructor reuse the value as the source. So
     * TYPE_DOLBY has the value and source "DQ", and TYPE_EFFECT and TYPE_DOWNLOAD both have the
     * source "global".
     */
    public enum VipTipType {
        /**
         * The literal 9 equals DIALOG_TYPE_VIP. These four pass the same string as both value and
         * source.
         */
        TYPE_CAR_VIP(9, "car", "car"),
        TYPE_S_VIP(9, "svip", "svip"),
        TYPE_KSING_VIP(9, "ksing", "ksing"),
        TYPE_SUPER_VIP(9, "suvip", "suvip"),

        TYPE_HIGH(DIALOG_TYPE_QUALITY, HIGH_QUALITY_CODE),
        TYPE_LOSSLESS(DIALOG_TYPE_QUALITY, LOSSLESS_QUALITY_CODE),
        TYPE_HIRES(DIALOG_TYPE_QUALITY, HIRES_QUALITY_CODE),
        TYPE_MULTICHANNEL(DIALOG_TYPE_QUALITY, MULTICHANNEL_QUALITY_CODE),
        TYPE_MASTER_TAPE(DIALOG_TYPE_QUALITY, MASTER_TAPE_QUALITY_CODE),
        TYPE_VIPER_CLEAR(DIALOG_TYPE_QUALITY, "VCQ"),
        TYPE_DOLBY(DIALOG_TYPE_QUALITY, DOLBY_QUALITY_CODE),
        TYPE_VIPER(DIALOG_TYPE_QUALITY, VIPER_QUALITY_CODE),
        TYPE_TRY(DIALOG_TYPE_QUALITY, TRY_QUALITY_CODE),

        /**
         * The numbers 4 and 8 equal DIALOG_TYPE_EFFECT and DIALOG_TYPE_DOWNLOAD, and "global"
         * equals GLOBAL_SCOPE, so these two differ only in their dialog type.
         */
        TYPE_EFFECT(4, "global"),
        TYPE_DOWNLOAD(8, "global"),
        TYPE_DOWNLOAD_LONG_AUDIO(8, LONG_AUDIO_TYPE),

        /**
         * The source is "ksing", the same as TYPE_KSING_VIP, so code that compares sources treats
         * both alike.
         */
        TYPE_KTV(DIALOG_TYPE_KTV, KSING_SOURCE),

        /**
         * The dialog value of each MV entry is matched against the labels of the MV player's
         * supported qualities.
         */
        TYPE_MV_SD(DIALOG_TYPE_MV, SD_QUALITY),
        TYPE_MV_QHD(DIALOG_TYPE_MV, QHD_QUALITY),
        TYPE_MV_HD(DIALOG_TYPE_MV, HD_QUALITY),
        TYPE_MV_FHD(DIALOG_TYPE_MV, FHD_QUALITY),
        ;

        /**
         * Used as the VIP type to sell, and compared with other constants' sources.
         */
        private final String source;
        /**
         * Joined with dialogType to form the stored popup key, for example "2DQ".
         */
        private final String dialogValue;
        private final int dialogType;

        VipTipType(int type, String value) {
            dialogType = type;
            dialogValue = value;
            source = value;
        }

        VipTipType(int type, String value, String source) {
            dialogType = type;
            dialogValue = value;
            this.source = source;
        }

        public int getDialogType() {
            return dialogType;
        }

        public String getDialogValue() {
            return dialogValue;
        }

        public String getSource() {
            return source;
        }

        @Override
        public String toString() {
            return "VipTipType{dialog_type=" + dialogType + ", dialog_value='" + dialogValue + "', source='" + source + "}";
        }
    }

    /**
     * Sign status words.
     */
    public static final String SIGNED_STATUS = "signed";
    public static final String UNSIGNED_STATUS = "unsign";

    /**
     * Compared case-insensitively with the quality of the player's VipConfigs entries.
     */
    public static final String VIPER_QUALITY_CODE = "AQ";
    public static final String DOLBY_QUALITY_CODE = "DQ";
    public static final String MULTICHANNEL_QUALITY_CODE = "MQ";
    public static final String VQ_QUALITY_CODE = "VQ";
    public static final String HIRES_QUALITY_CODE = "PQ";//高解析
    public static final String LOSSLESS_QUALITY_CODE = "SQ";//无损
    public static final String HIGH_QUALITY_CODE = "HQ";
    public static final String LOW_QUALITY_CODE = "LQ";
    public static final String TRY_QUALITY_CODE = "TRY";
    public static final String MASTER_TAPE_QUALITY_CODE = "TQ";//母带
    public static final String LD_QUALITY_CODE = "LD";

    public static final String SD_QUALITY = "SD";
    public static final String QHD_QUALITY = "QHD";
    public static final String HD_QUALITY = "HD";
    public static final String FHD_QUALITY = "FHD";

    public static final String SUPER_VIP_SOURCE = "suvip";
    public static final String S_VIP_SOURCE = "svip";
    public static final String VOICEBOX_SOURCE = "voicebox";
    public static final String TV_SOURCE = "tv";
    public static final String CAR_SOURCE = "car";
    public static final String KSING_SOURCE = "ksing";
    public static final String BOOK_SOURCE = "book";
    public static final String UNION_YOUKU_SOURCE = "union_youku";

    /**
     * Dialog type numbers, which also form the first part of the stored popup key.
     */
    public static final int DIALOG_TYPE_KTV = 1;
    public static final int DIALOG_TYPE_QUALITY = 2;
    public static final int DIALOG_TYPE_MV = 3;
    public static final int DIALOG_TYPE_EFFECT = 4;
    public static final int DIALOG_TYPE_CODE_5 = 5;
    public static final int DIALOG_TYPE_DOWNLOAD = 8;
    public static final int DIALOG_TYPE_VIP = 9;

    public static final String GLOBAL_SCOPE = "global";
    public static final String LONG_AUDIO_TYPE = "longaudio";
}
