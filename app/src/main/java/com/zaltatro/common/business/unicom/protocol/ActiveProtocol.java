package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Binds the number to this SIM (activation with the sent code, if any). */
public class ActiveProtocol {

    public UnicomResponse activate(String phone, String sim, String vcode) {
        return new UnicomRequest().put("phone", phone).put("sim", sim).put("vcode", vcode).send("/active");
    }
}
