package com.zaltatro.common.useraccount.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes fields of the user's profile (nick name, signature, ...) on the account server.
 */
public class UserInfoModifyProtocol {

    /** 0 changed, the server's error code when refused, -1 when the server was not reached. */
    public int modifyUserInfo(String userId, Map<String, String> info, boolean isAutoLogin) {
        Map<String, String> params = new HashMap<>(info);
        params.put("userid", userId);
        JSONObject answer = AccountRequest.post("/v1/modify_userinfo", params);
        if (answer == null) {
            return -1;
        }
        return answer.optInt("status") == 1 ? 0 : answer.optInt("error_code", -1);
    }
}
