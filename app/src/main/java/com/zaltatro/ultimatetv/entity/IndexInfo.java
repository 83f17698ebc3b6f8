package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Order in which a complex search shows its lists ("songs", "mvs", ...).
 */
public class IndexInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public List<String> sort;

    public List<String> sort() {
        return sort != null ? sort : Collections.<String>emptyList();
    }
}
