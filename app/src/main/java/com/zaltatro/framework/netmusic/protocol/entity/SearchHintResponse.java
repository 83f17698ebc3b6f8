package com.zaltatro.framework.netmusic.protocol.entity;

/**
 * The search suggestions answered for one typed keyword.
 */
public class SearchHintResponse {

    private final String keyword;
    private final String[] hints;

    public SearchHintResponse(String keyword, String[] hints) {
        this.keyword = keyword;
        this.hints = hints == null ? new String[0] : hints;
    }

    /** The keyword the suggestions are for (a late answer is told apart by it). */
    public String getKeyword() {
        return keyword;
    }

    /** The suggestions, best first. */
    public String[] getHints() {
        return hints;
    }
}
