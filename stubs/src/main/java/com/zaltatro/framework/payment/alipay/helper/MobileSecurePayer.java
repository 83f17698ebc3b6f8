package com.zaltatro.framework.payment.alipay.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay secure payer (billing service that can't be had here): every payment
 * answers the Alipay failure result (resultStatus 4000), so nothing is paid.
 */
public class MobileSecurePayer {

    /** The result text the payment pages parse ("resultStatus={code};memo={...};result={...}"). */
    static final String RESULT_UNPAID = "resultStatus={4000};memo={Alipay client not available};result={}";

    /** Hands the result to handler as message what (obj = result text); returns whether it started. */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, RESULT_UNPAID));
        }
        return false;
    }
}
