package com.zaltatro.common.useraccount.protocol;

import android.content.Context;

import com.zaltatro.common.useraccount.entity.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the signed-in user's data from the account server (null when not reached).
 */
public class GetUserInfoProtocol {

    public UserData getUserInfo(Context context, int userId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userId));
        params.put("token", token);
        return AccountRequest.toUserData(AccountRequest.post("/v1/get_userinfo", params));
    }
}
