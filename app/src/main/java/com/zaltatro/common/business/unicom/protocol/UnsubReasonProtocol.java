package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Sends the reason the user gave for unsubscribing. */
public class UnsubReasonProtocol {

    public UnicomResponse submit(String phone, String reasonId, String text) {
        return new UnicomRequest().put("phone", phone).put("reason", reasonId).put("text", text)
                .send("/unsub_reason");
    }
}
