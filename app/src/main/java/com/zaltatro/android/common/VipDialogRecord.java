package com.zaltatro.android.common;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether a VIP tip dialog is up now, and whether the player has opened one by itself today (kept across starts).
 */
public class VipDialogRecord {

    private static final String KEY_SHOWN_DAY = "vip_dialog_shown_day";
    private static final VipDialogRecord INSTANCE = new VipDialogRecord();

    /** Set by the VIP tip dialog while it shows. */
    public volatile boolean isShowing;

    public static VipDialogRecord getInstance() {
        return INSTANCE;
    }

    private VipDialogRecord() {
    }

    public boolean isShownToday() {
        return today().equals(MMKV.defaultMMKV().decodeString(KEY_SHOWN_DAY, ""));
    }

    public void markShownToday() {
        MMKV.defaultMMKV().encode(KEY_SHOWN_DAY, today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
