/*
 * One page of singers as returned by the API, mapped by Gson with the singer array under the key
 * singers. It is exposed through the IPage and TraceDataInitializer contracts, with paging fields
 * set through the IPage setters.
 */
package com.zaltatro.ultimatetv.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.ultimatetv.api.trace.TraceDataInitializer;
import com.zaltatro.ultimatetv.util.CollectionUtil;

import java.util.List;

import com.zaltatro.ultimatetv.api.trace.NetworkTraceData;

public class SingerList implements IPage, TraceDataInitializer {

    public int page;
    public int pagesize;
    public int total;
    @SerializedName("singers")
    public List<Singer> list;

    @Override
    public String getDataSource() {
        return "";
    }

    @Override
    public List<Singer> getList() {

        return list;
    }

    @Override
    public int getListSize() {
        // A null list counts as size 0, so callers get a count without a null check.
        return (list != null ? list.size() : 0);
    }

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<Singer> list) {
        this.list = list;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void setupTraceData(@NonNull NetworkTraceData traceData) {
        // Marks the trace data as having data when list is non-empty, as judged by
        // CollectionUtil.isNotEmpty; the page fields play no part in this.
        traceData.setHasData(CollectionUtil.isNotEmpty(list));
    }

    @Override
    public String toString() {
        return "SingerList{" +
                "page=" + page +
                ", pagesize=" + pagesize +
                ", total=" + total +
                ", list=" + list +
                '}';
    }
}
