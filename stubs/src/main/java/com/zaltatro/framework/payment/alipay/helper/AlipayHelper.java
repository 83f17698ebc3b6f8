package com.zaltatro.framework.payment.alipay.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the Alipay client bridge (billing service that can't be had here). It finds the
 * Alipay secure-payment app only when it is really installed; a card payment can't be started, so
 * nothing is ever paid through it.
 */
public class AlipayHelper {

    private static final String TAG = "AlipayHelper";
    /** Package of the Alipay secure-payment app. */
    private static final String ALIPAY_PACKAGE = "com.alipay.android.app";

    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether the Alipay secure-payment app is installed. */
    public boolean isMobileSpExist() {
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The card payment page of the Alipay client is not available: the order stays unpaid. */
    public void payByCard(String orderInfo) {
        Log.w(TAG, "card payment not available, order left unpaid");
    }

    /** The card payment (VIPPaymentFragment's name for it). */
    public void pay(String orderInfo) {
        payByCard(orderInfo);
    }

    public boolean isDialogShowing() {
        return false;
    }

    public void dismissDialog() {
    }

    public void release() {
    }
}
