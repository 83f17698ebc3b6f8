package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ProvinceSubResult;

/** Whether the package is offered in the number's province. */
public class ProvinceSubProtocol {
    public ProvinceSubResult query(String phone) {
        return ProvinceSubResult.fromJson(new UnicomRequest().put("phone", phone).post("/province"));
    }
}
