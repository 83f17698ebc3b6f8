package com.zaltatro.framework.netmusic.search.entity;

/**
 * A hot search word of the search page.
 */
public class HotWord {

    private String name;

    public HotWord() {
    }

    public HotWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
