/*
 * Posts the given parameters to the account server's "/v1/get_userinfo" path through
 * AccountRequest and copies the JSON answer into a UserPrivateInfoResultInfo. Returns null only
 * when no answer arrived; a refusal still yields an object with its status and error.
 */
package com.zaltatro.common.useraccount.protocol;

import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the signed-in user's own data (profile, bound mail and phone, VIP period) from the
 * account server; null when the server is not reached.
 */
public class UserPrivateInfoProtocol {

    /** params: userid and token of the signed-in user. */
    public static UserPrivateInfoResultInfo request(Map<String, String> params) {
        JSONObject answer = AccountRequest.post("/v1/get_userinfo", params);
        if (answer == null) {
            return null;
        }
        UserPrivateInfoResultInfo info = new UserPrivateInfoResultInfo();
        // Only status 1 counts as success; a missing status reads as 0, so it is false.
        info.setStatus(answer.optInt("status") == 1);
        info.setError(answer.optString("error", null));
        JSONObject data = answer.optJSONObject("data");
        // Without a data object only status and error are set, and no profile setter is called.
        if (data != null) {
            // The user id arrives as a number and is stored as text, so a missing userid becomes
            // "0".
            info.setUid(String.valueOf(data.optInt("userid")));
            info.setUserName(data.optString("username", null));
            info.setNickName(data.optString("nickname", null));
            info.setIcon(data.optString("pic", null));
            info.setSex(data.optInt("sex"));
            info.setSignature(data.optString("signature", null));
            info.setSecureEmail(data.optString("security_email", null));
            info.setLoginEmail(data.optString("login_email", null));
            // The phone comes from login_mobile.
            info.setPhone(data.optString("login_mobile", null));
            info.setBirthday(data.optString("birthday", null));
            info.setProvince(data.optString("province", null));
            info.setCity(data.optString("city", null));
            info.setVipType(data.optInt("vip_type"));
            info.setVipBegin(data.optString("vip_begin_time", null));
            info.setVipExpire(data.optString("vip_end_time", null));
        }
        return info;
    }
}
