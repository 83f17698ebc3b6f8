package com.zaltatro.common.business.auth.protocol;

import android.content.Context;

import com.zaltatro.common.business.unicom.entity.VcodeResult;

import java.util.LinkedHashMap;
import java.util.Map;

/** Has the carrier send a verification code by SMS to the number. */
public class SendVcodeProtocol {

    public VcodeResult request(Context context, String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone == null ? "" : phone);
        return VcodeResult.fromJson(AuthRequest.post("/vcode/send", params));
    }
}
