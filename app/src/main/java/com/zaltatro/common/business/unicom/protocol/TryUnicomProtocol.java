package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Starts (start true) or cancels the trial of the package for the number. */
public class TryUnicomProtocol {

    public UnicomResponse request(String vcode, String phone, String param, boolean start) {
        return new UnicomRequest().put("vcode", vcode).put("phone", phone).put("param", param)
                .put("op", start ? "try" : "cancel_try").send("/try");
    }
}
