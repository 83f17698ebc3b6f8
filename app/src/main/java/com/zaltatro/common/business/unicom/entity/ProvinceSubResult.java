package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** Whether the package is offered in the number's province: status 1 = answered, opened "1" = offered. */
public class ProvinceSubResult {
    private int status;
    private String opened = "";

    public static ProvinceSubResult fromJson(JSONObject json) {
        ProvinceSubResult r = new ProvinceSubResult();
        if (json != null && UnicomResponse.CODE_OK.equals(json.optString("code"))) {
            r.status = 1;
            r.opened = json.optString("opened", "");
        }
        return r;
    }

    public int getStatus() {
        return status;
    }

    public String getOpened() {
        return opened;
    }
}
