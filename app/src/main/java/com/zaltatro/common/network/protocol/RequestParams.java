package com.zaltatro.common.network.protocol;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * One request for HttpClient: where it goes, how ("GET" or "POST"), its query string, body and
 * headers, and a module name for the logs.
 */
public interface RequestParams {

    String getUrl();

    String getRequestType();

    String getGetRequestParams();

    HttpEntity getPostRequestEntity();

    Header[] getHttpHeaders();

    String getRequestModuleName();
}
