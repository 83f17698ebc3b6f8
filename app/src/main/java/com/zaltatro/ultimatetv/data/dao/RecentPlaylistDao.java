/*
 * Declares insert, lookup, update and delete operations on recent playlists. getAllPlaylist is the
 * only method that returns its list through an RxJava Single, so callers subscribe to it instead
 * of getting the list directly.
 */
package com.zaltatro.ultimatetv.data.dao;

import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;
import io.reactivex.Single;
import java.util.List;

/**
 * Room DAO of the RecentPlaylist table; RecentPlaylistDaoImpl is its implementation.
 */
public interface RecentPlaylistDao {

    long insert(RecentPlaylist playlist);

    void delete(RecentPlaylist playlist);

    void update(RecentPlaylist playlist);

    void deleteById(String playlistId);

    void deleteAll();

    Single<List<RecentPlaylist>> getAllPlaylist();

    RecentPlaylist getPlayList(String id);
}
