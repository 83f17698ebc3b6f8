/*
 * Stand-in for the VIP payment server's order request (a billing service this build can't reach):
 * every order is refused, so no payment starts and the account stays unpaid.
 */
package com.zaltatro.framework.protocol.payment;

public class PaymentProtocol {

    /** The server's answer to an order: status "1" = order made (with the payment's order info). */
    public static class PaymentOrderResult {
        public String status;
        public String orderInfo;
        public String message;
    }

    /** Asks for an order of amount (yuan) over the pay channel and method; always refused here. */
    public PaymentOrderResult requestOrder(int amount, int payChannel, int payMethod) {
        PaymentOrderResult result = new PaymentOrderResult();
        result.status = "0";
        result.message = "支付服务暂不可用";
        return result;
    }
}
