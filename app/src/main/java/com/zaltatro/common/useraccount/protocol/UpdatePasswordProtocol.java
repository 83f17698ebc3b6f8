package com.zaltatro.common.useraccount.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's password on the account server.
 */
public class UpdatePasswordProtocol {

    /** Status 1 changed, 0 refused with the server's message and code. */
    public static class UpdatePasswordResponse {
        public int status;
        public int errorCode;
        public String errorMessage;
    }

    /** Null when the server was not reached. */
    public UpdatePasswordResponse updatePassword(String userId, String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("oldpwd", oldPassword);
        params.put("newpwd", newPassword);
        JSONObject answer = AccountRequest.post("/v1/update_pwd", params);
        if (answer == null) {
            return null;
        }
        UpdatePasswordResponse response = new UpdatePasswordResponse();
        response.status = answer.optInt("status");
        response.errorCode = answer.optInt("error_code");
        response.errorMessage = answer.optString("error", null);
        return response;
    }
}
