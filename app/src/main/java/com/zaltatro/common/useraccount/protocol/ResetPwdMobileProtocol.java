package com.zaltatro.common.useraccount.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for the account of a phone number, checked with the code sent to it.
 */
public class ResetPwdMobileProtocol {

    /** The server's answer (JSON text), null when the server was not reached. */
    public String request(String mobile, String newPassword, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pwd", newPassword);
        params.put("code", code);
        JSONObject answer = AccountRequest.post("/v1/reset_pwd_by_mobile", params);
        return answer == null ? null : answer.toString();
    }
}
