// Stand-in for the WeChat open SDK's response type (the share SDK can't be had here): the answer
// the WeChat app would hand back, with its error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
