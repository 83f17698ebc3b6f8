package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Package status of the SIM and number. */
public class UnicomStatusProtocol {

    public UnicomResponse query(String sim, String phone) {
        return new UnicomRequest().put("sim", sim).put("phone", phone).send("/status");
    }
}
