package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * One page of a paged list answer.
 */
public interface IPage<T> {

    List<T> getList();

    int getListSize();

    void setPage(int page);

    void setPagesize(int pagesize);

    String getDataSource();

    /** An item of a page that remembers where it was loaded from. */
    interface IPageItem {
        void setDataSource(String from);

        void setFromSource(String from);
    }
}
