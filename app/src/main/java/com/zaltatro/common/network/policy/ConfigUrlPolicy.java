package com.zaltatro.common.network.policy;

import com.zaltatro.common.config.ConfigKey;

/**
 * A request whose url is an entry of the server configuration.
 */
public interface ConfigUrlPolicy {

    ConfigKey getRequestConfig();
}
