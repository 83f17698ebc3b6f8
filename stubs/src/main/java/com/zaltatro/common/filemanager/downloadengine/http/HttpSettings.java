// Stand-in for the download engine's HTTP request settings (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine.http;

import org.apache.http.Header;
import org.apache.http.HttpHost;

public class HttpSettings {

    /** Gives the proxy host and extra headers the engine uses for one URL. */
    public interface HeaderProvider {
        /** Proxy for the URL, or null for a direct connection. */
        HttpHost getProxy(String url);

        /** Extra request headers for the URL. */
        Header[] getHeaders(String url);
    }
}
