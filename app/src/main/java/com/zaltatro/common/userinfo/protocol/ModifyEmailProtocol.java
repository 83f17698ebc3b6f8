package com.zaltatro.common.userinfo.protocol;

import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.useraccount.protocol.AccountProtocols;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds an e-mail address to the user's account.
 */
public class ModifyEmailProtocol {

    /** Null when the server was not reached. */
    public AccountResponse bindEmail(int userId, String token, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userId));
        params.put("token", token);
        params.put("email", email);
        return AccountProtocols.change("/v1/bind_email", params);
    }
}
