package com.zaltatro.framework.netmusic.protocol.search;

/**
 * The word recommended for the empty search box.
 */
public class SearchRecommendResponse {

    private final String keyword;

    public SearchRecommendResponse(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
