package com.zaltatro.common.utils;

/** MD5 helper of the editions; same digest as {@link Md5Helper}. */
public class Md5Util extends Md5Helper {

    public String md5(String text) {
        return getMd5(text);
    }

    public String md5(String text, String charset) {
        return getMd5(text, charset);
    }
}
