package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One aggregate tab of a song search: the label shown and the query it searches again with.
 */
public class AggresData {
    public String showing;
    @SerializedName("rewrite_query")
    public String rewriteQuery;

    public String getShowing() {
        return showing;
    }

    public void setShowing(String showing) {
        this.showing = showing;
    }

    public String getRewriteQuery() {
        return rewriteQuery;
    }

    public void setRewriteQuery(String rewriteQuery) {
        this.rewriteQuery = rewriteQuery;
    }
}
