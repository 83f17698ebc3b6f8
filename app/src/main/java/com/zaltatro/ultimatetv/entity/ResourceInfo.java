/*
 * Holds one page item as decoded by Gson: identity, name, type, pictures, singer, summary, style
 * tag, play count and an info id. Two transient fields, dataSource and an Android Bundle, are
 * ignored by the decoder and attached by callers afterwards. Every field except infoId has a
 * getter and setter pair that reads or writes the field directly.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One item of a resource group on a home or channel page.
 */
public class ResourceInfo implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("resource_id")
    public String resourceId;
    @SerializedName("resource_name")
    public String resourceName;
    /**
     * A String, not an int, so type checks on it compare text.
     */
    @SerializedName("resource_type")
    public String resourceType;
    @SerializedName("resource_pic")
    public String resourcePic;
    @SerializedName("resource_bg")
    public String resourceBg;
    @SerializedName("singer_name")
    public String singerName;
    public String summary;
    @SerializedName("style_tag")
    public String styleTag;
    /**
     * Primitive int: 0 when "play_count" is missing, and a count beyond the int range makes Gson
     * fail the decode.
     */
    @SerializedName("play_count")
    public int playCount;
    /** Id of the operation slot the item fills (a home banner's info id). */
    @SerializedName("info_id")
    public String infoId;
    /**
     * Transient, so it is skipped by Gson and by Java serialization and stays null after decoding
     * until setDataSource.
     */
    public transient String dataSource;
    /**
     * Transient keeps it out of Gson and out of Java serialization, which a Bundle would make fail
     * because Bundle is not Serializable; it is null after either until setBundle runs.
     */
    public transient android.os.Bundle bundle;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourcePic() {
        return resourcePic;
    }

    public void setResourcePic(String resourcePic) {
        this.resourcePic = resourcePic;
    }

    public String getResourceBg() {
        return resourceBg;
    }

    public void setResourceBg(String resourceBg) {
        this.resourceBg = resourceBg;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStyleTag() {
        return styleTag;
    }

    public void setStyleTag(String styleTag) {
        this.styleTag = styleTag;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the stored Bundle reference itself, so changes to it affect this item.
     */
    public android.os.Bundle getBundle() {
        return bundle;
    }

    public void setBundle(android.os.Bundle bundle) {
        this.bundle = bundle;
    }
}
