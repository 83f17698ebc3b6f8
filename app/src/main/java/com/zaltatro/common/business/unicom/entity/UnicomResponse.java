package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/**
 * Answer of the carrier package server: result code ("000000" = done), the subscription status
 * (1 subscribed, 4 and 6 other package states the server reports), the product, and the order
 * and trial end times. An answer that never came has code "" and status 0.
 */
public class UnicomResponse {
    public static final String CODE_OK = "000000";

    private String code = "";
    private String message = "";
    private int status;
    private String productId = "";
    private long subTime;
    private long tryEndTime;
    private String phoneNumber = "";

    public static UnicomResponse fromJson(JSONObject json) {
        UnicomResponse r = new UnicomResponse();
        if (json != null) {
            r.code = json.optString("code", "");
            r.message = json.optString("msg", "");
            r.status = json.optInt("status", 0);
            r.productId = json.optString("product_id", "");
            r.subTime = json.optLong("sub_time", 0L);
            r.tryEndTime = json.optLong("try_end_time", 0L);
            r.phoneNumber = json.optString("phone", "");
        }
        return r;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }

    public long getSubTime() {
        return subTime;
    }

    public long getTryEndTime() {
        return tryEndTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The server answered and the number holds the package (subscribed, or one of the other states 4 and 6). */
    public boolean isOrdered() {
        return CODE_OK.equals(code) && (status == 1 || status == 4 || status == 6);
    }

    /** The server answered and reports a subscription in force. */
    public boolean isActive() {
        return CODE_OK.equals(code) && status == 1;
    }
}
