// STAND-IN for the membership gift service (claiming the "first recharge gift" VIP): a billing/VIP
// promotion server that cannot be had here. Every claim is refused (status "0"), so no VIP is ever
// granted through it.
package com.zaltatro.framework.vip.protocol;

import android.content.Context;

public class ReceiveHandselVipProtocol {

    /** The answer: status "1" = the gift was granted (message tells the user); anything else = refused. */
    public static class Result {
        public String status = "0";
        public String message = "";
    }

    public Result request(String userId, Context context) {
        return new Result();
    }
}
