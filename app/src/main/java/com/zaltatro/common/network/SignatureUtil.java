package com.zaltatro.common.network;

import com.zaltatro.common.utils.Md5Helper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signature header of the shared layer's requests: MD5 of the body parameters sorted by key,
 * joined as key=value pairs.
 */
public class SignatureUtil {

    public static String sign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return Md5Helper.getMd5(sb.toString());
    }
}
