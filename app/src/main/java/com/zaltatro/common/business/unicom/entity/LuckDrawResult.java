package com.zaltatro.common.business.unicom.entity;

import org.json.JSONObject;

/** Answer of the luck draw: won or not, and the text to show. */
public class LuckDrawResult {
    private boolean win;
    private String tip = "";

    public static LuckDrawResult fromJson(JSONObject json) {
        LuckDrawResult r = new LuckDrawResult();
        if (json != null && UnicomResponse.CODE_OK.equals(json.optString("code"))) {
            r.win = json.optInt("win", 0) == 1;
            r.tip = json.optString("tip", "");
        }
        return r;
    }

    public boolean isWin() {
        return win;
    }

    public String getTip() {
        return tip;
    }
}
