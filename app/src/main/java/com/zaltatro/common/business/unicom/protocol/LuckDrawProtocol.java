package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.LuckDrawResult;

/** The luck draw of the promotion for a number that just ordered. */
public class LuckDrawProtocol {
    public LuckDrawResult draw(String phone) {
        return LuckDrawResult.fromJson(new UnicomRequest().put("phone", phone).post("/luck_draw"));
    }
}
