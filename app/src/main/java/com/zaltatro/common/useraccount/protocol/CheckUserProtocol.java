package com.zaltatro.common.useraccount.protocol;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the account server whether a user name or phone number is taken, and for free names like
 * a taken one.
 */
public class CheckUserProtocol {
    public static final int CHECK_TYPE_USERNAME = 1;
    public static final int TYPE_MOBILE = 2;

    /** False also when the server was not reached. */
    public boolean isUserExist(Context context, String name, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("type", String.valueOf(type));
        JSONObject answer = AccountRequest.post("/v1/check_user", params);
        if (answer == null || answer.optInt("status") != 1) {
            return false;
        }
        JSONObject data = answer.optJSONObject("data");
        return data != null && data.optInt("exist") == 1;
    }

    /** Free names near the given one (empty when there are none or the server was not reached). */
    public List<String> getRecommendNames(Context context, String name, int type) {
        List<String> names = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("type", String.valueOf(type));
        JSONObject answer = AccountRequest.post("/v1/recommend_username", params);
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("names");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                names.add(list.optString(i));
            }
        }
        return names;
    }
}
