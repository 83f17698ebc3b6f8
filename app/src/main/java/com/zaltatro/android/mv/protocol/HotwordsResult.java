/*
 * Holds the outcome of a hot-keyword request: a success flag and a keyword list that starts empty.
 * Parsers fill the list in place through the live list returned by getKeywords().
 */
package com.zaltatro.android.mv.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 *         DESC : mv热词封装类
 */
public class HotwordsResult {

    private boolean success;

    private ArrayList<String> keywords;

    public HotwordsResult() {
        keywords = new ArrayList<String>();
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
