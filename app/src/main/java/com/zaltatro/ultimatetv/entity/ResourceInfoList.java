package com.zaltatro.ultimatetv.entity;

public class ResourceInfoList {

    /** The resources of one page and the source they were loaded from. */
    public java.util.List<ResourceInfo> list;
    public String dataSource;
}
