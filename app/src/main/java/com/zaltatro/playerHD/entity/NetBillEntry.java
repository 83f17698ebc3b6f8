package com.zaltatro.playerHD.entity;

import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.TopListGroup;

/**
 * One bill of the net music lists: an album (type 1), a song list (type 1 in the category bills,
 * 2 in the label lists), a rank list (type 3) or a sub-category (type 0), with what its row and
 * detail page show.
 */
public class NetBillEntry {

    private int id;
    private int type;
    private String title;
    private String singer;
    private String description;
    private String imageUrl;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Local file of the bill's picture, if one is kept; else null. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** A server song list as a bill of the given type; null when its id is no number. */
    public static NetBillEntry ofPlaylist(Playlist p, int type) {
        Integer id = toId(p.getPlaylistId());
        if (id == null) {
            return null;
        }
        NetBillEntry bill = new NetBillEntry();
        bill.id = id;
        bill.type = type;
        bill.title = p.getPlaylistName();
        bill.singer = p.authorName;
        bill.description = p.getIntro();
        bill.imageUrl = p.getPicImg();
        return bill;
    }

    /** A server album as a type-1 bill; null when its id is no number. */
    public static NetBillEntry ofAlbum(Album a) {
        Integer id = toId(a.getAlbumId());
        if (id == null) {
            return null;
        }
        NetBillEntry bill = new NetBillEntry();
        bill.id = id;
        bill.type = 1;
        bill.title = a.getAlbumName();
        bill.singer = a.singerName;
        bill.imageUrl = a.getAlbumImg();
        return bill;
    }

    /** A server rank list as a type-3 bill (its group's name as singer line); null for no numeric id. */
    public static NetBillEntry ofRank(TopListGroup.Tops top, String groupName) {
        Integer id = toId(top.topId);
        if (id == null) {
            return null;
        }
        NetBillEntry bill = new NetBillEntry();
        bill.id = id;
        bill.type = 3;
        bill.title = top.topName;
        bill.singer = groupName;
        bill.imageUrl = top.headerUrl;
        return bill;
    }

    private static Integer toId(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
