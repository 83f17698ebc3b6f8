package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class ResourceGroupList {
    /** The groups of a module or content page, in server order. */
    public List<ResourceGroup> groupList;
}
