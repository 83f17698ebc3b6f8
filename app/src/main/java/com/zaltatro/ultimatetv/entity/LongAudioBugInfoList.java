/*
 * Page of songs parsed by Gson from an object with a "songs" array and a string "total", exposed
 * through IPage so page-based code can read its list and size. page and pageSize have no
 * @SerializedName, so Gson maps them by field name, and setPage/setPagesize can overwrite them
 * afterwards. Each song item also carries a fromSource string, set through setFromSource.
 */
package com.zaltatro.ultimatetv.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LongAudioBugInfoList implements IPage<LongAudioBugInfoList.LongAudioInfo> {
    public int page;
    public int pageSize;
    @SerializedName("total")
    public String total;
    @SerializedName("songs")
    public List<LongAudioInfo> songs;

    @Keep
    public static class LongAudioInfo implements IPage.IPageItem {
        @SerializedName("song_name")
        public String songName;
        @SerializedName("song_id")
        public String songId;
        @SerializedName("album_id")
        public String albumId;
        private String fromSource;

        public String getAlbumId() {
            return albumId;
        }

        public String getFromSource() {
            return fromSource;
        }

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        /**
         * Accepts and discards the value; only setFromSource stores anything on an item.
         */
        @Override
        public void setDataSource(String from) {
        }

        @Override
        public void setFromSource(String from) {
            this.fromSource = from;
        }

        @Override
        public String toString() {
            return "LongAudioInfo{" +
                    "albumId='" + albumId + '\'' +
                    ", fromSource='" + fromSource + '\'' +
                    ", songName='" + songName + '\'' +
                    ", songId='" + songId + '\'' +
                    '}';
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Returns a fixed empty string, whatever the items were given through setDataSource.
     */
    @Override
    public String getDataSource() {
        return "";
    }

    @Override
    public List<LongAudioInfo> getList() {
        return songs;
    }

    @Override
    public int getListSize() {
        // Returns 0 when songs is null, for example when Gson found no "songs" key in the
        // response.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPagesize(int pagesize) {
        this.pageSize = pagesize;
    }

    @Override
    public String toString() {
        return "LongAudioBugInfoList{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", total='" + total + '\'' +
                ", songs=" + songs +
                '}';
    }
}
