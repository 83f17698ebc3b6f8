/*
 * Describes one module of a page as decoded by Gson: its id, name, summary, layout values, an
 * optional "more" target and the resource items it holds. Two accessor pairs are aliases:
 * getResourceGroupName and setResourceGroupName use name, and getInfoList and setInfoList use
 * list, so a change made through one name shows through the other. dataSource is transient and set
 * by a caller after decoding.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A group of resources (a module of a page).
 */
public class ResourceGroup implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("module_id")
    public String moduleId;
    /**
     * Shared by getName and getResourceGroupName and by both setters.
     */
    public String name;
    @SerializedName("module_summary")
    public String moduleSummary;
    /**
     * An int flag decoded from "is_more", not a boolean; 0 when absent.
     */
    @SerializedName("is_more")
    public int isMore;
    /**
     * Layout values are taken as plain ints from the JSON and are 0 when their keys are missing.
     */
    @SerializedName("style_type")
    public int styleType;
    @SerializedName("module_name_lines")
    public int moduleNameLines;
    @SerializedName("more_item")
    public MoreItem moreItem;
    /**
     * Backs both getList and getInfoList; null when the JSON has no "list".
     */
    public List<ResourceInfo> list;
    /**
     * Transient, so Gson skips it and Java serialization leaves it out; it is null after decoding
     * or deserializing until setDataSource runs.
     */
    public transient String dataSource;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleSummary() {
        return moduleSummary;
    }

    public void setModuleSummary(String moduleSummary) {
        this.moduleSummary = moduleSummary;
    }

    public int getIsMore() {
        return isMore;
    }

    public void setIsMore(int isMore) {
        this.isMore = isMore;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getModuleNameLines() {
        return moduleNameLines;
    }

    public void setModuleNameLines(int moduleNameLines) {
        this.moduleNameLines = moduleNameLines;
    }

    public MoreItem getMoreItem() {
        return moreItem;
    }

    public void setMoreItem(MoreItem moreItem) {
        this.moreItem = moreItem;
    }

    public List<ResourceInfo> getList() {
        return list;
    }

    public void setList(List<ResourceInfo> list) {
        this.list = list;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getResourceGroupName() {
        return name;
    }

    /** The group's name; the same field as name. */
    public void setResourceGroupName(String resourceGroupName) {
        this.name = resourceGroupName;
    }

    /**
     * Returns the same list reference as getList, so edits to it show through either getter.
     */
    public List<ResourceInfo> getInfoList() {
        return list;
    }

    public void setInfoList(List<ResourceInfo> list) {
        this.list = list;
    }

    /** Where the group's "more" entry leads. */
    public static class MoreItem implements Serializable {
        /**
         * Fields stay null or 0 when their keys are missing, and the whole MoreItem is null when
         * "more_item" is absent.
         */
        public int type;
        public String id;
        @SerializedName("tag_id")
        public String tagId;
        @SerializedName("tag_name")
        public String tagName;
    }
}
