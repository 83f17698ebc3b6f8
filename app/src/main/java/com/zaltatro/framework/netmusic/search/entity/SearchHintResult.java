package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.framework.netmusic.protocol.entity.SearchHintResponse;

/**
 * SearchHintResponse under the name the tablet search page reads it by.
 */
public class SearchHintResult extends SearchHintResponse {

    public SearchHintResult(String keyword, String[] hints) {
        super(keyword, hints);
    }
}
