package com.zaltatro.framework.netmusic.search.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.SystemUtil;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/**
 * Asks the search configuration of the search page (GET on the address the server configuration
 * names), for this app version.
 */
public class SearchConfigRequestPackage extends RequestPackage {

    /** Server configuration entry holding the address of the search configuration. */
    public static final ConfigKey SEARCH_CONFIG_URL = new ConfigKey("phone.search_config_url");

    public SearchConfigRequestPackage(Context context) {
        Hashtable<String, Object> p = new Hashtable<>();
        p.put("version", SystemUtil.getVersion(context));
        setParams(p);
    }

    @Override
    public ConfigKey getConfigKey() {
        return SEARCH_CONFIG_URL;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "SearchConfig";
    }
}
