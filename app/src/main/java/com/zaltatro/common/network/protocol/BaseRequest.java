package com.zaltatro.common.network.protocol;

import com.zaltatro.common.config.ConfigKey;

/**
 * A request package whose url comes from the configuration entry getRequestConfig names.
 */
public abstract class BaseRequest extends RequestPackage {

    public abstract ConfigKey getRequestConfig();

    @Override
    public ConfigKey getConfigKey() {
        return getRequestConfig();
    }
}
