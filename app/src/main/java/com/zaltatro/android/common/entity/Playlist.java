/*
 * Holds one playlist's data and uses Java's Serializable to save it. Many fields can be reached
 * under several method names that all read or write the same field. The description goes through
 * Description, Intro and Remark, the version through Version, VersionCode and ListVersion, and the
 * owner through Owner, User and ListUser, so a value set under one name reads back under all of
 * them. The picture address is kept as a template with a {size} placeholder, which getImageUrl
 * fills in on each call.
 */
package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A playlist of the phone edition (local or cloud): ids on both sides, versions, owner and
 * counts.
 */

public class Playlist implements Serializable {

    /**
     * Kept fixed so that playlists serialized earlier stay readable after compatible field
     * changes; a different value makes those earlier bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Address of the playlist's picture; "{size}" in it stands for the pixel size. */
    private String icon;

    /**
     * One of five setters of icon, with setCover, setCoverUrl, setImageUrl and setRawImageUrl;
     * each stores the template exactly as given.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the template with {size} still in it; getCover(int) gives an address with the size
     * filled in.
     */
    public String getCover() {
        return icon;
    }

    public String getRawImageUrl() {
        return icon;
    }

    /** The picture address for the given size. */
    public String getImageUrl(int size) {
        // Replaces every {size}. Example: icon "img/{size}/a.jpg" with size 150 gives
        // "img/150/a.jpg". An icon with no placeholder comes back unchanged, and a null icon gives
        // null rather than throwing.
        return icon == null ? null : icon.replace("{size}", String.valueOf(size));
    }

    /**
     * Same as getImageUrl(size); getCoverUrl and getIconUrl below do the same.
     */
    public String getCover(int size) {
        return getImageUrl(size);
    }

    public String getCoverUrl(int size) {
        return getImageUrl(size);
    }

    public String getIconUrl(int size) {
        return getImageUrl(size);
    }

    /**
     * None of the fields below are checked: ints start at 0, createTime at 0 and strings at null
     * until they are set.
     */
    private int cloudListId;
    private int collectVersion;
    private int count;
    private int coverType;
    private int createListId;
    private long createTime;
    private int createType;
    private String description;
    private int downloadFlag;
    private int downloadedCount;
    private String extraInfo;
    private int favVersion;
    private String iconPath;
    private int id;
    private int listId;
    private int listSource;
    private int listType;
    private int listUserId;
    private String listUserName;
    private int localVersion;
    private String name;
    private int offlineState;
    private int oid;
    private String oname;
    private int orid;
    private int ownerPlaylistId;
    private int playlistId;
    private int rid;
    private int serverVersion;
    private int sortIndex;
    private int sourceType;
    private int status;
    private int sver;
    private String tags;
    private int version;

    public int getCloudListId() {
        return cloudListId;
    }

    public int getCollectVersion() {
        return collectVersion;
    }

    public int getCount() {
        return count;
    }

    public int getCoverType() {
        return coverType;
    }

    public int getCreateListId() {
        return createListId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCreateType() {
        return createType;
    }

    /**
     * Reads listUserName, the same field that getListUserName and getUserName read.
     */
    public String getCreatorName() {
        return listUserName;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getFavVersion() {
        return favVersion;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return description;
    }

    public int getListId() {
        return listId;
    }

    public int getListSource() {
        return listSource;
    }

    public int getListType() {
        return listType;
    }

    public int getListUserId() {
        return listUserId;
    }

    public String getListUserName() {
        return listUserName;
    }

    /**
     * Reads version, as getVersion and getVersionCode do.
     */
    public int getListVersionCode() {
        return version;
    }

    public String getName() {
        return name;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public int getOwnerPlaylistId() {
        return ownerPlaylistId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public int getPlaylistSource() {
        return listSource;
    }

    public int getPlaylistType() {
        return listType;
    }

    public String getRemark() {
        return description;
    }

    /**
     * Reads count, as getCount does.
     */
    public int getSongCount() {
        return count;
    }

    /**
     * Reads listSource, as getListSource and getPlaylistSource do.
     */
    public int getSource() {
        return listSource;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Reads listType, as getListType and getPlaylistType do.
     */
    public int getType() {
        return listType;
    }

    public int getUserId() {
        return listUserId;
    }

    public String getUserName() {
        return listUserName;
    }

    public int getVersion() {
        return version;
    }

    public int getVersionCode() {
        return version;
    }

    /**
     * Writes cloudListId, which getCloudListId reads.
     */
    public void setCloudId(int cloudListId) {
        this.cloudListId = cloudListId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes description, as setDescription and setRemark do; getDescription, getIntro and
     * getRemark all read it.
     */
    public void setIntro(String description) {
        this.description = description;
    }

    /**
     * Writes version, as setVersionCode and setVersion do.
     */
    public void setListVersion(int version) {
        this.version = version;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public void setOrid(int orid) {
        this.orid = orid;
    }

    /**
     * Writes listUserId. setListUserId and setUserId write the same field, and getListUserId and
     * getUserId read it.
     */
    public void setOwnerId(int listUserId) {
        this.listUserId = listUserId;
    }

    /**
     * Writes listUserName, as setUserName does.
     */
    public void setOwnerName(String listUserName) {
        this.listUserName = listUserName;
    }

    public void setOwnerPlaylistId(int ownerPlaylistId) {
        this.ownerPlaylistId = ownerPlaylistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    /** Place of the list in the user's order (weight). */
    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Writes listSource, as setPlaylistSource does.
     */
    public void setSource(int listSource) {
        this.listSource = listSource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSver(int sver) {
        this.sver = sver;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Writes name, as setName does.
     */
    public void setTitle(String name) {
        this.name = name;
    }

    public void setType(int listType) {
        this.listType = listType;
    }

    public void setVersionCode(int version) {
        this.version = version;
    }

    private int linkedPlaylistId;

    public void setCover(String icon) {
        this.icon = icon;
    }

    public void setCoverUrl(String icon) {
        this.icon = icon;
    }

    public void setCreateListId(int createListId) {
        this.createListId = createListId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFavVersion(int favVersion) {
        this.favVersion = favVersion;
    }

    public void setImageUrl(String icon) {
        this.icon = icon;
    }

    public void setLinkedPlaylistId(int linkedPlaylistId) {
        this.linkedPlaylistId = linkedPlaylistId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setListUserId(int listUserId) {
        this.listUserId = listUserId;
    }

    public void setPlaylistSource(int listSource) {
        this.listSource = listSource;
    }

    public void setRawImageUrl(String icon) {
        this.icon = icon;
    }

    public void setRemark(String description) {
        this.description = description;
    }

    public void setUserId(int listUserId) {
        this.listUserId = listUserId;
    }

    public void setUserName(String listUserName) {
        this.listUserName = listUserName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }
}
