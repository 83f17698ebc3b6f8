package com.zaltatro.framework.stats;

/**
 * A search statistics event: carries the search session it reports.
 */
public class SearchEvent {

    protected SearchStats stats;

    public void setStats(SearchStats stats) {
        this.stats = stats;
    }
}
