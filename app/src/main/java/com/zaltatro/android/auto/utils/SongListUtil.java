/*
 * Helpers over song lists and the player's queue; songs are matched by songId, except in
 * indexOfSong, which uses equals. excludeQueuedSongs and removeDuplicateSongs build new lists in
 * input order, while insertIntoQueue edits the list returned by getQueue and returns that same
 * list.
 */
package com.zaltatro.android.auto.utils;

import android.text.TextUtils;

import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.ArrayList;
import java.util.List;

public class SongListUtil {
    /**
     * Position of the first element equal to song, or -1 when none matches.
     */
    public static int indexOfSong(List<KGMusic> queue, KGMusic song) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).equals(song))
                return i;
        }
        return -1;
    }

    /**
     * Null for an empty or null list or a null song. Otherwise it returns the first entry whose
     * songId equals song.songId, with two null ids counting as equal under TextUtils.equals.
     */
    private static KGMusic findSongInList(List<KGMusic> list, KGMusic song) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        if (song == null) {
            return null;
        }
        for (KGMusic queueSong : list) {
            if (TextUtils.equals(queueSong.songId, song.songId)) {
                return queueSong;
            }
        }
        return null;
    }

    /**
     * Keeps the songs of list whose songId matches no queue entry, in their original order; the
     * inner loop stops at the first match. Synchronized on the class, together with
     * removeDuplicateSongs.
     */
    public static synchronized List<Song> excludeQueuedSongs(List<Song> list) {
        List<KGMusic> queue = UltimateSongPlayer.getInstance().getQueue();
        List<Song> newList = new ArrayList<>();
        int i;
        for (i = 0; i < list.size(); i++) {
            Song song = list.get(i);
            boolean found = false;
            for (int j = 0; j < queue.size() && !found; j++) {
                KGMusic queueSong = queue.get(j);
                if (TextUtils.equals(song.songId, queueSong.songId)) {
                    found = true;
                }
            }
            if (!found) {
                newList.add(song);
            }
        }
        return newList;
    }

    /**
     * 移除list中的重复歌曲
     */
    public static synchronized List<Song> removeDuplicateSongs(List<Song> list) {
        // Keeps the first song for each songId, in order. The first element is added before the
        // inner loop and then skips that loop, so it is not added
        // twice.
        ArrayList<Song> newList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Song song = list.get(i);
            if (newList.size() == 0) {
                newList.add(song);
                continue;
            }
            boolean existInList = false;
            for (int j = 0; j < newList.size() && !existInList; j++) {
                Song existSong = newList.get(j);

                if (song != null && existSong != null
                        && song.getSongId() != null
                        && song.getSongId().equals(existSong.getSongId())) {
                    existInList = true;
                }
            }
            if (!existInList) {
                newList.add(song);
            }
        }
        return newList;
    }

    /**
     * If an entry with the same songId exists and currentIndex is non-negative, that entry is
     * removed and song is inserted at currentIndex. For example, queue A, B, C with current 2 and
     * B again becomes A, C, B. Otherwise song goes right after the current one, capped at the
     * queue size, so current -1 inserts at 0.
     */
    public static List<KGMusic> insertIntoQueue(KGMusic song) {
        List<KGMusic> queue = UltimateSongPlayer.getInstance().getQueue();
        int currentIndex = UltimateSongPlayer.getInstance().getCurrentIndex();
        KGMusic existingSong = findSongInList(queue, song);
        if (existingSong != null && currentIndex >= 0) {
            queue.remove(existingSong);
            queue.add(currentIndex, song);
        } else {
            currentIndex = Math.min(currentIndex + 1, queue.size());
            queue.add(currentIndex, song);
        }
        return queue;
    }
}
