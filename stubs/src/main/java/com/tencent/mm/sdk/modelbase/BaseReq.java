// Stand-in for the WeChat open SDK's request type (the share SDK can't be had here): a request
// the WeChat app would hand to the app, known by its type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
