package com.zaltatro.ultimatetv.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A plain list answer: the items and their total.
 */
public class RspListData<T> implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int total;
    public List<T> list;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
