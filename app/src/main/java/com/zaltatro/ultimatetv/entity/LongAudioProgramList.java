/*
 * Page of collected programs parsed by Gson from a "programs" array, with version, page, pagesize
 * and total mapped by field name. It implements IPage without a type argument, so the raw
 * interface is used and getList narrows its return type to List<LongAudioProgram>. setPage and
 * setPagesize let paging code overwrite the parsed values.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LongAudioProgramList implements IPage {

    private static final String TAG = "LongAudioProgramList";
    @SerializedName("programs")
    public List<LongAudioProgram> list;

    public int version;
    public int page;
    public int pagesize;
    public int total;

    @Override
    public List<LongAudioProgram> getList() {
        return list;
    }

    public int getVersion() {
        return version;
    }

    public void setList(List<LongAudioProgram> list) {
        this.list = list;
    }

    public void setVersion(int version) {
        this.version = version;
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
    public int getListSize() {
        // Returns 0 rather than throwing when list is null.
        return list != null ? list.size() : 0;
    }

    @Override
    public String getDataSource() {
        // A fixed empty string, as in the other list types.
        return "";
    }

    @Override
    public String toString() {
        return "LongAudioProgramList{" +
                "list=" + list +
                ", version=" + version +
                ", page=" + page +
                ", pagesize=" + pagesize +
                ", total=" + total +
                '}';
    }
}
