package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class ResourceGroupList {
    /** The groups of a module or content page, in server order. */
    public List<ResourceGroup> groupList;
    /** Where the page came from (set on the answer by the SDK). */
    public transient String dataSource;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
