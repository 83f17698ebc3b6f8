package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.ResourceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A home module shown as one list item that holds several resource groups (one tab each): the module itself
 * (name, module id) and the groups loaded for it, with the list position it is inserted at.
 */
public class CategoryItem {
    /** The module as the page listed it. */
    private ResourceGroup sourceGroup;
    private final List<ResourceGroup> groups = new ArrayList<>();
    private int position;

    public ResourceGroup getSourceGroup() {
        return sourceGroup;
    }

    public void setSourceGroup(ResourceGroup sourceGroup) {
        this.sourceGroup = sourceGroup;
    }

    /** The module's name and id. */
    public ResourceGroup getModuleInfo() {
        return sourceGroup;
    }

    public void setGroup(ResourceGroup group) {
        this.sourceGroup = group;
    }

    /** The module's one loaded group (its items as the detail request returned them). */
    public ResourceGroup getDetailGroup() {
        return groups.isEmpty() ? null : groups.get(0);
    }

    public void setDetailGroup(ResourceGroup detailGroup) {
        groups.clear();
        if (detailGroup != null) groups.add(detailGroup);
    }

    public void setGroupList(List<ResourceGroup> list) {
        groups.clear();
        if (list != null) groups.addAll(list);
    }

    /** The loaded groups; the callers read them under these names. */
    public List<ResourceGroup> getRealResourceGroup() {
        return groups;
    }

    public List<ResourceGroup> getResourceGroups() {
        return groups;
    }

    public List<ResourceGroup> getGroups() {
        return groups;
    }

    public List<ResourceGroup> getGroupList() {
        return groups;
    }

    public List<ResourceGroup> getItems() {
        return groups;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
