/*
 * Builds one banner from a JSON item, and fromJson is the only place its fields are set. The
 * getters hand those values back unchanged, and no setter exists, so a banner does not change
 * after it is read. Numeric fields come out as 0 when their key is missing, and text fields come
 * out as null. The exceptions are coverUrl, listImageUrl and traceName, which fall back to other
 * fields of the same item.
 */
package com.zaltatro.android.netmusic.bills.classfication.entity;

import org.json.JSONObject;

/**
 * A banner of the category page. Its type says what it opens: 1 a special (song list), 2 an
 * album, 3 a ranking, 4 a web page, 5 a radio channel, 6 an MV; the fields of that target come
 * with it. Read from one banner item of the banner data (keys as the fields, lower case).
 */
public class ClassficationBanner {

    private int type;
    private String title;
    private String imageUrl;
    private String coverUrl;
    private String traceName;
    private int listId;
    private int listUserId;
    private int specialId;
    private int albumId;
    private String publishTime;
    private String singer;
    private int singerId;
    private String description;
    private String rankName;
    private int rankId;
    private int rankType;
    private String listImageUrl;
    private String webUrl;
    private int fmId;
    private int fmType;
    private String mvHash;

    /**
     * optInt gives 0 when a key is missing or its value is not a number. optString gives the
     * supplied fallback when a key is missing, and most text fields use null as that fallback.
     */
    public static ClassficationBanner fromJson(JSONObject item) {
        ClassficationBanner b = new ClassficationBanner();
        // Type is 0 when the item has no usable "type" value. BannerSource only passes in items
        // that have a "type" key.
        b.type = item.optInt("type");
        b.title = item.optString("title", null);
        b.imageUrl = item.optString("imgurl", null);
        // The fallback is the imageUrl already read, so imgurl must be read before coverurl and
        // listimageurl, and title before tracename. For example, an item with only
        // "imgurl":"a.jpg" and "title":"Hits" gets cover and list image "a.jpg" and trace name
        // "Hits".
        b.coverUrl = item.optString("coverurl", b.imageUrl);
        b.traceName = item.optString("tracename", b.title);
        b.listId = item.optInt("listid");
        b.listUserId = item.optInt("listuserid");
        b.specialId = item.optInt("specialid");
        b.albumId = item.optInt("albumid");
        b.publishTime = item.optString("publishtime", null);
        b.singer = item.optString("singer", null);
        b.singerId = item.optInt("singerid");
        b.description = item.optString("description", null);
        b.rankName = item.optString("rankname", null);
        b.rankId = item.optInt("rankid");
        b.rankType = item.optInt("ranktype");
        b.listImageUrl = item.optString("listimageurl", b.imageUrl);
        b.webUrl = item.optString("weburl", null);
        b.fmId = item.optInt("fmid");
        b.fmType = item.optInt("fmtype");
        b.mvHash = item.optString("mvhash", null);
        return b;
    }

    /**
     * Getters return the stored values as read. A 0 id or null text means the item did not carry
     * that key.
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTraceName() {
        return traceName;
    }

    public int getListId() {
        return listId;
    }

    public int getListUserId() {
        return listUserId;
    }

    public int getSpecialId() {
        return specialId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSinger() {
        return singer;
    }

    public int getSingerId() {
        return singerId;
    }

    public String getDescription() {
        return description;
    }

    public String getRankName() {
        return rankName;
    }

    public int getRankId() {
        return rankId;
    }

    public int getRankType() {
        return rankType;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getFmId() {
        return fmId;
    }

    public int getFmType() {
        return fmType;
    }

    /**
     * Null when the item had no "mvhash" key.
     */
    public String getMvHash() {
        return mvHash;
    }
}
