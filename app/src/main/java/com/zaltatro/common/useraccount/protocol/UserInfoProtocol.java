package com.zaltatro.common.useraccount.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server for the account bound to a third-party open id.
 */
public class UserInfoProtocol {

    /** code 0: an account is bound (its user id); otherwise the server's error code, -1 unreached. */
    public static class UserInfoResult {
        public int code = -1;
        public int userId;
        public String nickName;
    }

    public UserInfoResult fetchUserInfo(String openId, int partnerId) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("partnerid", String.valueOf(partnerId));
        JSONObject answer = AccountRequest.post("/v1/openid_userinfo", params);
        UserInfoResult result = new UserInfoResult();
        if (answer != null) {
            result.code = answer.optInt("status") == 1 ? 0 : answer.optInt("error_code", -1);
            JSONObject data = answer.optJSONObject("data");
            if (data != null) {
                result.userId = data.optInt("userid");
                result.nickName = data.optString("nickname", null);
            }
        }
        return result;
    }

    /** The profile (nick name, picture, ...) of the user with this id; null when the server is not reached. */
    public com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo getUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        return UserPrivateInfoProtocol.request(params);
    }
}
