package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.UnicomResponse;

/** Package status of the SIM (by its serial number). */
public class StatusQueryProtocol {

    public UnicomResponse query(String sim) {
        return new UnicomRequest().put("sim", sim).send("/status");
    }
}
