package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Subscribes (subscribe true) or unsubscribes the number to the monthly package. */
public class UnicomSubProtocol {

    public UnicomResponse request(String vcode, String phone, String param, boolean subscribe) {
        return new UnicomRequest().put("vcode", vcode).put("phone", phone).put("param", param)
                .put("op", subscribe ? "sub" : "unsub").send("/order");
    }
}
