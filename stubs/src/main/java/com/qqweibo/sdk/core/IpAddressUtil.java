/*
 * Small working replacement for the Tencent Weibo (QWeibo) SDK's address helper.
 */
package com.qqweibo.sdk.core;

public class IpAddressUtil {

    /** An IPv4 address as WifiInfo gives it (lowest byte first) in dotted form. */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
