package com.zaltatro.common.business.auth.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.business.auth.entity.CodeAuthTokenResult;
import com.zaltatro.common.business.unicom.UnicomPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the verification code the number (mdn) received on this SIM; a right code gives the
 * auth token that the package requests carry from then on (kept in UnicomPrefs).
 */
public class VerifyVcodeProtocol {

    public CodeAuthTokenResult request(Context context, String mdn, String sim, String vcode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", mdn == null ? "" : mdn);
        params.put("sim", sim == null ? "" : sim);
        params.put("vcode", vcode == null ? "" : vcode);
        CodeAuthTokenResult result = CodeAuthTokenResult.fromJson(AuthRequest.post("/vcode/verify", params));
        if ("000000".equals(result.getCode()) && !TextUtils.isEmpty(result.getToken())) {
            UnicomPrefs.getInstance().setAuthToken(result.getToken());
        }
        return result;
    }
}
