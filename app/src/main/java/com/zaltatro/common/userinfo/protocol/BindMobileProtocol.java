package com.zaltatro.common.userinfo.protocol;

import com.zaltatro.common.useraccount.entity.AccountResponse;
import com.zaltatro.common.useraccount.protocol.AccountProtocols;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number (checked with its verification code) to the user's account.
 */
public class BindMobileProtocol {

    /** Null when the server was not reached. */
    public AccountResponse bindMobile(int userId, String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userId));
        params.put("mobile", mobile);
        params.put("code", code);
        return AccountProtocols.change("/v1/bind_mobile", params);
    }
}
