package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class ResourceList {
    /** Resource type of every entry of the page. */
    public int type;
    public List<Resource> list;

    /** One entry of a zone/region resource page. */
    public static class Resource {
        public String resourceId;
        public String resourceName;
        public String pic;
    }
}
