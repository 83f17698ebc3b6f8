/*
 * Holds one page of MVs read from the JSON key "mvs", together with page, pagesize and total. It
 * implements IPage, so paging code can handle it like the other paged lists. dataSource is
 * transient, which makes Gson skip it, so code must set it after parsing.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of MVs.
 */
public class MvList implements IPage<Mv> {
    public int page;
    public int pagesize;
    public int total;
    @SerializedName("mvs")
    public List<Mv> list;
    public transient String dataSource;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Mv> getList() {
        return list;
    }

    public void setList(List<Mv> list) {
        this.list = list;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getListSize() {
        // Returns 0 when the mvs key was missing, so callers can size a page without a null check.
        // For example, a null list gives 0 and a list of three MVs gives 3.
        return list != null ? list.size() : 0;
    }
}
