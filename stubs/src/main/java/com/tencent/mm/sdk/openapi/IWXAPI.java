/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), a sign-in and
 * share service this build can't reach. Registration is always refused.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat can't be reached. */
    boolean registerApp(String appId);
}
