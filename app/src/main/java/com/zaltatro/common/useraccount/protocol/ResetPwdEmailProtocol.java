package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.AccountResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server to mail a password reset link to the e-mail bound to an account.
 */
public class ResetPwdEmailProtocol {

    /** Null when the server was not reached. */
    public AccountResponse request(String username, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("email", email);
        return AccountProtocols.change("/v1/reset_pwd_by_email", params);
    }
}
