// Stand-in for the download engine's HTTP request settings (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine.b;

import org.apache.http.Header;
import org.apache.http.HttpHost;

public class d_2 {

    /** Gives the proxy host and extra headers the engine uses for one URL. */
    public interface a_2 {
        /** Proxy for the URL, or null for a direct connection. */
        HttpHost b(String url);

        /** Extra request headers for the URL. */
        Header[] c(String url);
    }
}
