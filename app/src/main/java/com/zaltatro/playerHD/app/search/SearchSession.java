package com.zaltatro.playerHD.app.search;

/**
 * The keyword the search page is on, shared by its result tabs. A tab's answer that comes back
 * for another keyword, or after the page is gone (clear), is not shown.
 */
public class SearchSession {

    private static final SearchSession INSTANCE = new SearchSession();

    private String keyword;

    public static SearchSession getInstance() {
        return INSTANCE;
    }

    public synchronized void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Whether answers for this keyword are still wanted. */
    public synchronized boolean isCurrent(String word) {
        return keyword != null && keyword.equals(word);
    }

    public synchronized void clear() {
        keyword = null;
    }
}
