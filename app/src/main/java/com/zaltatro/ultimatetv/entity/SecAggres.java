package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * A group of aggregate tabs of a song search.
 */
public class SecAggres {
    public List<AggresData> data;

    public List<AggresData> getData() {
        return data;
    }
}
