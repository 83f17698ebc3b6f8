/*
 * Builds a crash report as GET parameters. The constructor copies the non-null fields of a
 * CrashInfo into a Hashtable and installs it with setParams. The request's address comes from the
 * crash config key, and the request has no body.
 */
package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/** Reports a crash to the crash address as a GET query of its fields. */
public class CrashRequestPackage extends RequestPackage {

    public CrashRequestPackage(CrashInfo info) {
        // A Hashtable throws NullPointerException on a null value, so every field goes in through
        // put below.
        Hashtable<String, Object> p = new Hashtable<>();
        put(p, "time", info.getTime());
        put(p, "message", info.getMessage());
        put(p, "class", info.getClassName());
        put(p, "pid", info.getPid());
        put(p, "type", info.getCrashType());
        setParams(p);
    }

    /**
     * Skips null values, so a crash with no message simply has no "message" parameter instead of
     * failing.
     */
    private static void put(Hashtable<String, Object> p, String key, String value) {
        if (value != null) {
            p.put(key, value);
        }
    }

    @Override
    public ConfigKey getConfigKey() {
        return CommonConfigKeys.utilmodule_url_crash;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        // A GET request carries its data as parameters, so there is no body to supply.
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "Crash";
    }
}
