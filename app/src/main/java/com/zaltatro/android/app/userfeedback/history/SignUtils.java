package com.zaltatro.android.app.userfeedback.history;

import com.zaltatro.common.utils.Md5Helper;

import java.util.Map;
import java.util.TreeMap;

/** Signature of a request's parameters: the MD5 of "k1=v1&k2=v2..." (keys in order) followed by the key. */
public class SignUtils {

    public static String sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return Md5Helper.getMd5(sb.append(key).toString());
    }
}
