package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a user on the account server: status 1 registered (the user's data), 0 refused with
 * an error code; null when the server was not reached.
 */
public class RegUserProtocol {

    /** Registration by phone: the phone number is the user name, with its verification code. */
    public UserData register(String mobile, int sex, String password, String nickname, String code) {
        Map<String, String> params = base(mobile, sex, password, nickname);
        params.put("mobile", mobile);
        params.put("code", code);
        return AccountRequest.toUserData(AccountRequest.post("/v1/reg_by_mobile", params));
    }

    /** Registration by user name; e-mail, phone and code may be null. */
    public UserData register(String username, int sex, String password, String nickname,
                             String email, String mobile, String code) {
        Map<String, String> params = base(username, sex, password, nickname);
        if (email != null) {
            params.put("email", email);
        }
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        if (code != null) {
            params.put("code", code);
        }
        return AccountRequest.toUserData(AccountRequest.post("/v1/reg_user", params));
    }

    private static Map<String, String> base(String username, int sex, String password, String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("sex", String.valueOf(sex));
        params.put("pwd", password);
        params.put("nickname", nickname);
        return params;
    }
}
