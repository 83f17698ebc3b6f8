package com.zaltatro.common.business.auth.entity;

import org.json.JSONObject;

/** Answer to checking a verification code: result code ("000000" = right) and the auth token it gives. */
public class CodeAuthTokenResult {

    private String code = "";
    private String token = "";

    public static CodeAuthTokenResult fromJson(JSONObject json) {
        CodeAuthTokenResult r = new CodeAuthTokenResult();
        if (json != null) {
            r.code = json.optString("code", "");
            r.token = json.optString("token", "");
        }
        return r;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
