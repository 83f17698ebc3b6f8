/*
 * Sends command 300 to the SDK's song search with the decoded keyword; any other command falls
 * through to the label commands.
 */
package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Request of the search service: 300 songs found for "keyword" (sent URL-encoded).
 */
public class RequestParams3 extends RequestParams {

    public RequestParams3() {
    }

    public RequestParams3(Hashtable params) {
        super(params);
    }

    @Override
    public Object execute() {
        if (getCmd() == 300) {
            String keyword = getString("keyword");
            try {
                // The keyword is decoded as UTF-8 before the call. A null keyword searches for "",
                // and a malformed escape such as a lone % keeps the keyword as given.
                keyword = keyword == null ? "" : URLDecoder.decode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // kept as given
            }
            return UltimateSongApi.getSearchSongList(serverPage(), pageSize(), keyword).blockingFirst();
        }
        return super.execute();
    }
}
