/*
 * Stand-in for the Tencent Weibo (QWeibo) SDK's settings: the app key and the client's address sent
 * with each call (no app key is held here: the QWeibo service can't be had).
 */
package com.qqweibo.sdk.core;

public class QWeiboConfig {

    public static final String APP_KEY = "";

    public static String clientIp = "127.0.0.1";
}
