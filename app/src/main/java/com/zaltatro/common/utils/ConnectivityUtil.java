package com.zaltatro.common.utils;

/**
 * Network state and the user's network restrictions; the same checks as NetworkUtil, under the
 * name the phone and tablet screens use.
 */
public class ConnectivityUtil extends NetworkUtil {
}
