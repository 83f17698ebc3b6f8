/*
 * Holds one recently used resource as public fields whose getters and setters store the id, type,
 * name, picture, singer and play time unchanged; resourceType is a String rather than a fixed set,
 * so any value is accepted.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * Row of the RecentResourceInfo table (columns as its DAO reads and writes them).
 */
public class RecentResourceInfo {
    /**
     * The only numeric field; it defaults to 0 when unset, which places such rows before any
     * stamped one in an ascending sort.
     */
    public long playedTime;
    public String resourceId;
    public String resourceType;
    public String resourceName;
    public String resourcePic;
    public String singerName;

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourcePic() {
        return resourcePic;
    }

    public void setResourcePic(String resourcePic) {
        this.resourcePic = resourcePic;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

}
