/*
 * Builds a crash report as a POST body. It keeps the CrashInfo, and getPostRequestEntity encodes
 * info.toJson() as a UTF-8 JSON body each time it is called. It uses the same config key and
 * module name as the GET form.
 */
package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/** Reports a crash to the crash address as a POST of its JSON form. */
public class NewCrashRequestPackage extends RequestPackage {

    private final CrashInfo info;

    public NewCrashRequestPackage(CrashInfo info) {
        // Only a reference is kept; the JSON is made when the body is requested, so the info's
        // values at that time are sent.
        this.info = info;
    }

    @Override
    public ConfigKey getConfigKey() {
        return CommonConfigKeys.utilmodule_url_crash;
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        // Any exception while building the body, for example from toJson or a null info, returns
        // null instead of propagating.
        try {
            // The JSON text is encoded as UTF-8 bytes.
            StringEntity entity = new StringEntity(info.toJson(), "UTF-8");
            // Marks the body as JSON so the server does not treat it as form data.
            entity.setContentType("application/json");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getRequestModuleName() {
        return "Crash";
    }
}
