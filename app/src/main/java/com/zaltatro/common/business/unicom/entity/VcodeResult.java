package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** Answer to sending a verification code by SMS: result code ("000000" = sent; "" = no answer). */
public class VcodeResult {

    private String code = "";
    private String message = "";

    public static VcodeResult fromJson(JSONObject json) {
        VcodeResult r = new VcodeResult();
        if (json != null) {
            r.code = json.optString("code", "");
            r.message = json.optString("msg", "");
        }
        return r;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
