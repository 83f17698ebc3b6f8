package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.MobileCodeInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server to send a verification code by SMS to a phone number.
 */
public class SendMobileCodeProtocol {

    /** type: what the code is for (1 registration); null when the server was not reached. */
    public MobileCodeInfo request(String mobile, int type, String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(type));
        params.put("session", sessionId);
        JSONObject answer = AccountRequest.post("/v1/send_mobile_code", params);
        if (answer == null) {
            return null;
        }
        JSONObject data = answer.optJSONObject("data");
        return new MobileCodeInfo(answer.optInt("status"), answer.optInt("error_code"),
                data == null ? null : data.optString("code", null), answer.optString("error", ""));
    }
}
