/*
 * Describes a GET of the market app list for the request layer. The URL comes from config, the
 * only query parameter is para, and there is no body and no extra header.
 */
package com.zaltatro.android.app;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * GET of the market's app list: para = the encoded client description the page sends.
 */
public class AppListRequest implements RequestParams {

    private final String para;

    public AppListRequest(String para, Context context) {
        this.para = para;
    }

    @Override
    public String getUrl() {
        // Read from ConfigManager on every call, not stored.
        return ConfigManager.getInstance().getConfig(ConfigKeys.APP_LIST_URL);
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public String getGetRequestParams() {
        // para is appended as given, so it must already be safe for a query string.
        return "?para=" + para;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public Header[] getHttpHeaders() {
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "AppList";
    }
}
