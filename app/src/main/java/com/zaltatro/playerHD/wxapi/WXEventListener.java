package com.zaltatro.playerHD.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Told of the requests the WeChat app sends to this app and of the answers to this app's requests.
 */
public interface WXEventListener {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
