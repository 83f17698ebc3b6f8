package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.ResourceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Several resource groups shown together as one row of a page.
 */
public class BaseResourceGroups {
    private final List<ResourceGroup> groups = new ArrayList<>();

    public List<ResourceGroup> getGroups() {
        return groups;
    }
}
