package com.zaltatro.common.useraccount.protocol;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.network.FormPost;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * One call to the account server: the parameters go as a form POST to the server's address plus
 * the call's path, the answer is a JSON object {status, error_code, error, data}. The address
 * comes from the server configuration (key "user_account_url"); without it, or when the call
 * fails, the answer is null (as with no network).
 */
class AccountRequest {
    private static final String TAG = "AccountRequest";
    static final ConfigKey ACCOUNT_URL = new ConfigKey("user_account_url");

    static JSONObject post(String path, Map<String, String> params) {
        String base = KGConfigManager.getInstance().getConfig(ACCOUNT_URL);
        if (TextUtils.isEmpty(base)) {
            KGLog.w(TAG, "no account server configured: " + path);
            return null;
        }
        return FormPost.post(base + path, params, TAG);
    }

    /** The user of an answer's data object (status and error taken from the answer). */
    static UserData toUserData(JSONObject answer) {
        if (answer == null) {
            return null;
        }
        UserData user = UserData.createEmpty();
        user.setStatus(answer.optInt("status"));
        user.setErrorCode(answer.optInt("error_code"));
        user.setMessage(answer.optString("error", null));
        user.setResponse(answer.toString());
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            user.setUserId(data.optInt("userid"));
            user.setUsername(data.optString("username", null));
            user.setNickname(data.optString("nickname", null));
            user.setSex(data.optInt("sex"));
            user.setPic(data.optString("pic", null));
            user.setToken(data.optString("token", null));
            user.setVipType(data.optInt("vip_type"));
            user.setVipBeginTime(data.optString("vip_begin_time", null));
            user.setVipEndTime(data.optString("vip_end_time", null));
            user.setLoginEmail(data.optString("login_email", null));
            user.setLoginMobile(data.optString("login_mobile", null));
            user.setSignature(data.optString("signature", null));
        }
        return user;
    }
}
