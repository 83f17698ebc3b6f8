package com.zaltatro.playerHD.app.netmusic.recommend;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the recommend page: new songs, selected song lists (the first ones marked as
 * recommendations) and new albums, with the facts of the request.
 */
public class RecommendDetailEntity {

    /** A new song. */
    public static class RecommendSong {
        public String name;
        private final KGSong song;

        public RecommendSong(KGSong song) {
            this.song = song;
            this.name = song.getDisplayName();
        }

        public KGSong getSong() {
            return song;
        }
    }

    /** A song list; isRecommend with its place (1, 2) for the recommended ones. */
    public static class RecommendPlaylist {
        public int specialId;
        public int listId;
        public int userId;
        public String name;
        public String imageUrl;
        public String category;
        public boolean isRecommend;
        public int recommendIndex;
    }

    /** A new album. */
    public static class RecommendAlbum {
        public int albumId;
        public String name;
        public String singerName;
        public int singerId;
        public String imageUrl;
        public String publishTime;
        public String intro;
    }

    /** The songs as the array playback takes. */
    public static class RecommendSongConverter {
        public static KGSong[] toSongArray(List<RecommendSong> songs) {
            KGSong[] array = new KGSong[songs == null ? 0 : songs.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = songs.get(i).getSong();
            }
            return array;
        }
    }

    public List<RecommendSong> songs = new ArrayList<RecommendSong>();
    public List<RecommendPlaylist> playlists = new ArrayList<RecommendPlaylist>();
    public List<RecommendAlbum> albums = new ArrayList<RecommendAlbum>();
    private PageInfo pageInfo;

    /** True when there is anything to show. */
    public boolean isValid() {
        return !songs.isEmpty() || !playlists.isEmpty() || !albums.isEmpty();
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
