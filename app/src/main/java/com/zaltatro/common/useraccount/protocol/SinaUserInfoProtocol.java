package com.zaltatro.common.useraccount.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Weibo profile of a signed-in Weibo user (picture, names, signature, gender), fetched
 * through the account server.
 */
public class SinaUserInfoProtocol {

    /** Empty fields when the profile could not be fetched. */
    public static class SinaUserInfo {
        public String headPicUrl = "";
        public String nickName = "";
        public String fallbackNickName = "";
        public String signature = "";
        /** "m", "f" or "n". */
        public String genderCode = "n";
    }

    public SinaUserInfo fetchSinaUserInfo(String accessToken, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("uid", uid);
        JSONObject answer = AccountRequest.post("/v1/sina_userinfo", params);
        SinaUserInfo info = new SinaUserInfo();
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        if (data != null) {
            info.headPicUrl = data.optString("avatar_large", info.headPicUrl);
            info.nickName = data.optString("screen_name", info.nickName);
            info.fallbackNickName = data.optString("name", info.fallbackNickName);
            info.signature = data.optString("description", info.signature);
            info.genderCode = data.optString("gender", info.genderCode);
        }
        return info;
    }
}
