package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.AccountResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * Account changes the user-info pages send (bind phone, bind e-mail): the server's answer as an
 * AccountResponse, null when the server was not reached.
 */
public class AccountProtocols {

    public static AccountResponse change(String path, Map<String, String> params) {
        JSONObject answer = AccountRequest.post(path, params);
        if (answer == null) {
            return null;
        }
        return new AccountResponse(answer.optInt("status") == 1, answer.optInt("error_code"),
                answer.optString("error", ""));
    }
}
