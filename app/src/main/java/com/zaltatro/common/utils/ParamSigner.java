/*
 * Builds request signatures by flattening a parameter table into a string, mixing in a key or
 * suffix, and hashing it with MD5. signWithSecret and signWithSalt sort keys and append an
 * optional post_body entry last, removing that entry from the caller's table. signParams keeps
 * table order and hashes only a slice of its string, using toHexString and md5Hex for an uppercase
 * hex digest.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class ParamSigner {
    public static String DEFAULT_SALT = "<SALT>";
    public static String SUFFIX_KEY = "<SUFFIX_KEY>";

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, and single digits get a leading
            // zero, so -1 becomes FF and 10 becomes 0A; a null array yields an empty string.
            String toHexString = Integer.toHexString(bytes[i] & 255);
            if (toHexString.length() == 1) {
                builder.append("0");
                builder.append(toHexString);
            } else {
                builder.append(toHexString);
            }
        }
        return builder.toString().toUpperCase();
    }

    public static String signParams(Hashtable<String, Object> params) {
        StringBuilder paramstr = new StringBuilder();
        // Iteration follows the Hashtable's internal order, not key order, so equal pairs held in
        // tables with a different layout can give a different string.
        for (String key : params.keySet()) {
            paramstr.append(key).append("=").append(params.get(key)).append("&");
        }
        // Drops the trailing '&', but an empty table leaves nothing to drop, and this throws
        // outside the try.
        paramstr.deleteCharAt(paramstr.length() - 1);
        paramstr.append(SUFFIX_KEY);
        String signature = "";
        try {
            String useKey = paramstr.toString().toLowerCase();
            // Only characters 8 through 23 of the lowercased string are hashed, and a string
            // shorter than 24 characters throws inside the try, so the method returns an empty
            // signature.
            signature = md5Hex(useKey.substring(8, 24));
        } catch (Exception e) {
        }
        return signature;
    }

    public static String signWithSecret(String secretkey, Hashtable<String, Object> params) {
        String postBodyStr = null;
        // The body leaves the caller's table so it is kept out of the sorted pairs and appended
        // after the key, and the caller's table no longer holds post_body afterwards.
        if (params.containsKey("post_body")) {
            postBodyStr = new String();
            postBodyStr = String.copyValueOf(params.get("post_body").toString().toCharArray());
            params.remove("post_body");
        }
        StringBuilder paramstr = new StringBuilder();
        // For {b=2, a=1} and key k this builds a1b2k, and with post_body x it becomes a1b2kx.
        paramstr.append(concatParams(params));
        paramstr.append(secretkey);
        if (postBodyStr != null && !TextUtils.isEmpty(postBodyStr)) {
            paramstr.append(postBodyStr);
        }
        return new Md5Helper().getMd5(paramstr.toString());
    }

    public static String signWithSalt(String secretkey, Hashtable<String, Object> params) {
        String postBodyStr = null;
        if (params.containsKey("post_body")) {
            postBodyStr = new String();
            postBodyStr = String.copyValueOf(params.get("post_body").toString().toCharArray());
            params.remove("post_body");
        }
        StringBuilder paramstr = new StringBuilder();
        // The key wraps the sorted pairs: for {b=2, a=1} and key k the hashed string is ka=1b=2k,
        // followed by any non-empty post_body.
        paramstr.append(secretkey);
        paramstr.append(joinParams(params, "="));
        paramstr.append(secretkey);
        if (postBodyStr != null && !TextUtils.isEmpty(postBodyStr)) {
            paramstr.append(postBodyStr);
        }
        return new Md5Helper().getMd5(paramstr.toString());
    }

    private static String joinParams(Hashtable<String, Object> inputparams, String separator) {
        LinkedHashMap<String, Object> sortedParams = sortedParams(inputparams);
        StringBuilder buss = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            // Pairs follow each other with no delimiter, and only the separator sits inside each
            // pair.
            buss.append(key).append(separator).append(sortedParams.get(key));
        }
        return buss.toString();
    }

    private static String concatParams(Hashtable<String, Object> inputparams) {
        LinkedHashMap<String, Object> sortedParams = sortedParams(inputparams);
        StringBuilder buss = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            buss.append(key).append(sortedParams.get(key));
        }
        return buss.toString();
    }

    private static LinkedHashMap<String, Object> sortedParams(Hashtable<String, Object> params) {
        List<String> list = new ArrayList(params.keySet());
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones,
        // and the LinkedHashMap keeps that order when iterated.
        Collections.sort(list);
        LinkedHashMap<String, Object> sortedParams = new LinkedHashMap();
        for (String key : list) {
            sortedParams.put(key, params.get(key));
        }
        return sortedParams;
    }

    public static byte[] md5Bytes(byte[] src) throws Exception {
        return MessageDigest.getInstance("MD5").digest(src);
    }

    public static String md5Hex(String src) throws Exception {
        // getBytes uses the platform default charset, so non-ASCII input hashes as that charset
        // encodes it.
        return toHexString(md5Bytes(src.getBytes()));
    }
}
