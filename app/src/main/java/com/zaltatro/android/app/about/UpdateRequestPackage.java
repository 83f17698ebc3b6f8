/*
 * Fills in a RequestPackage: the constructor stores the caller's parameters, and each override
 * gives one fixed piece of the request.
 */
package com.zaltatro.android.app.about;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/** The version check (cmd, version, plat, channel) as a GET to the update check address. */
public class UpdateRequestPackage extends RequestPackage {

    /**
     * The caller's table goes to setParams with no check here.
     */
    public UpdateRequestPackage(Hashtable<String, Object> params) {
        setParams(params);
    }

    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.UPDATE_CHECK_URL;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        // A GET request sends no body, so there is no entity to return.
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "Update";
    }
}
