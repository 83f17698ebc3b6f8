/*
 * Plain data holder for one ranking. RankingListProtocol builds it from the server's tops, and
 * RankAdapter reads its name and list picture for a grid cell. Each field keeps its default (0 or
 * null) until it is set.
 */
package com.zaltatro.playerHD.app.netmusic.bills.rankinglist;

/**
 * One ranking as the ranking list shows it: id and name, its kind, the list it depends on, its
 * pictures (list cell and detail header) and description.
 */
public class RankInfo {

    /**
     * RankingListProtocol parses this from the server's topId string and skips any top whose id is
     * not an integer, so every RankInfo from there holds a real number.
     */
    private int id;
    private String name;
    private int type;
    private int dependId;
    private int dependType;
    /**
     * RankingListProtocol sets this and detailImageUrl to the same headerUrl, and RankAdapter
     * loads this one into the grid cell.
     */
    private String listImageUrl;
    private String detailImageUrl;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDependId() {
        return dependId;
    }

    public int getDependType() {
        return dependType;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
