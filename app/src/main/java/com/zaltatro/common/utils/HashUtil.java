package com.zaltatro.common.utils;

/**
 * The request keys of the phone protocols: the MD5 text of the joined request values.
 */
public class HashUtil extends Md5Util {

    public String hash(String text) {
        return md5(text);
    }

    public String hash(String text, String charset) {
        return md5(text, charset);
    }
}
