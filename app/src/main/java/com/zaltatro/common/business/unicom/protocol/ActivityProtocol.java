package com.zaltatro.common.business.unicom.protocol;

import com.zaltatro.common.business.unicom.entity.ActivityResult;

/** The current promotion of the package. */
public class ActivityProtocol {
    public ActivityResult requestActivity() {
        return ActivityResult.fromJson(new UnicomRequest().post("/activity"));
    }
}
