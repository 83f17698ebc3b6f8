/*
 * Holds one page of a combined search response that Gson fills from JSON, with one list per result
 * category (songs, playlists, albums, singers, MVs, programs) plus an index object, paging fields
 * and a cursor. getSortedOuterList turns the category lists into a single list of lists for
 * display. When index is present the order follows the names from index.sort(); otherwise a fixed
 * category order is used. Only non-null, non-empty categories are included, and the inner lists
 * are the same instances held in the fields, so changes made through the result show up in this
 * object.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索列表
 */
public class SearchComplexList {
    @SerializedName("songs")
    public List<Song> songs;
    @SerializedName("playlists")
    public List<Playlist> playlists;
    @SerializedName("albums")
    public List<Album> albums;
    @SerializedName("singers")
    public List<Singer> singers;
    @SerializedName("mvs")
    public List<Mv> mvs;
    @SerializedName("programs")
    public List<LongAudio> programs;
    /**
     * Read from the JSON key index; when it is null, getSortedOuterList falls back to its fixed
     * order, and toString leaves this field out.
     */
    @SerializedName("index")
    public IndexInfo index;

    /**
     * 是否有下一页
     */
    @SerializedName("has_next")
    public String hasNext;

    /**
     * 下一页读取数据的起始坐标
     */
    @SerializedName("next_cursor")
    public int nextCursor;

    public int requestCursor;

    /**
     * @return 要展示的顺序列表（外部list，根据排序index的内存list顺序而确定）
     */
    public List<List<?>> getSortedOuterList() {
        // Collects references to the category lists, not copies; an empty result means no category
        // had any items.
        List<List<?>> sortedOuterList = new ArrayList<>();
        //存储展示列表，根据index动态排序
        if (index != null) {
            // Each name from index.sort() is matched against the six category keys. Unknown names
            // are skipped, categories not named are left out, and a name given twice adds its list
            // twice. Names must be non-null, since equals is called on them. Example: names [mvs,
            // songs], with mvs empty and songs holding 3 items, yield [songs].
            for (String objName : index.sort()) {
                if (objName.equals("songs") && songs != null && songs.size() > 0) {
                    sortedOuterList.add(songs);
                }
                if (objName.equals("playlists") && playlists != null && playlists.size() > 0) {
                    sortedOuterList.add(playlists);
                }
                if (objName.equals("albums") && albums != null && albums.size() > 0) {
                    sortedOuterList.add(albums);
                }
                if (objName.equals("singers") && singers != null && singers.size() > 0) {
                    sortedOuterList.add(singers);
                }
                if (objName.equals("mvs") && mvs != null && mvs.size() > 0) {
                    sortedOuterList.add(mvs);
                }
                if (objName.equals("programs") && programs != null && programs.size() > 0) {
                    sortedOuterList.add(programs);
                }
            }
        } else {
            // Without index the order is fixed: songs, playlists, albums, singers, mvs, programs,
            // each only when it is non-null and non-empty.
            if (songs != null && songs.size() > 0) sortedOuterList.add(songs);
            if (playlists != null && playlists.size() > 0) sortedOuterList.add(playlists);
            if (albums != null && albums.size() > 0) sortedOuterList.add(albums);
            if (singers != null && singers.size() > 0) sortedOuterList.add(singers);
            if (mvs != null && mvs.size() > 0) sortedOuterList.add(mvs);
            if (programs != null && programs.size() > 0) sortedOuterList.add(programs);
        }
        return sortedOuterList;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public List<Mv> getMvs() {
        return mvs;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public List<LongAudio> getPrograms() {
        return programs;
    }

    public int getRequestCursor() {
        return requestCursor;
    }

    public List<Singer> getSingers() {
        return singers;
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Returns the raw has_next string as received; it is not converted to a boolean here.
     */
    public String isHasNext() {
        return hasNext;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setMvs(List<Mv> mvs) {
        this.mvs = mvs;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    public void setPrograms(List<LongAudio> programs) {
        this.programs = programs;
    }

    public void setRequestCursor(int requestCursor) {
        this.requestCursor = requestCursor;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public String toString() {
        return "SearchComplexList{" +
                "songs=" + songs +
                ", playlists=" + playlists +
                ", albums=" + albums +
                ", singers=" + singers +
                ", mvs=" + mvs +
                ", programs=" + programs +
                ", nextCursor=" + nextCursor +
                ", hasNext=" + hasNext +
                ", requestCursor=" + requestCursor +
                '}';
    }
}
