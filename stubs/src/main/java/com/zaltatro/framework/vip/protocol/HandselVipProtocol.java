// STAND-IN for the membership gift service ("first recharge gift" VIP offer of the phone edition's
// navigation page): a billing/VIP promotion server that cannot be had here. It always answers that
// no gift is on offer (status "0"), so no VIP is ever granted through it.
package com.zaltatro.framework.vip.protocol;

import android.content.Context;

public class HandselVipProtocol {

    /** The answer: status "1" = a gift is on offer (message tells the user); anything else = none. */
    public static class Result {
        public String status = "0";
        public String message = "";
    }

    public Result request(String userId, Context context) {
        return new Result();
    }
}
