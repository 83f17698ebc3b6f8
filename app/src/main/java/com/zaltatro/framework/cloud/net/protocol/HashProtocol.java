/*
 * Refreshes, in place, each given song's file sizes for the three qualities and its length, asking
 * the song API in blocks of 50 song ids. Each block groups its songs by song id, so one answer
 * updates every copy of a song. A block with no usable ids is skipped, and a failed or empty
 * answer moves on to the next block. A thrown error ends the whole run and leaves earlier blocks
 * updated.
 */
package com.zaltatro.framework.cloud.net.protocol;

import android.content.Context;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the file data of a list's songs up to date from the server (by song id, in batches):
 * file sizes of the qualities and the length. Songs the server does not know are left as they are.
 */
public class HashProtocol {
    /**
     * Songs per request: 120 songs make blocks of 50, 50 and 20.
     */
    private static final int BATCH = 50;

    private final Context context;

    public HashProtocol(Context context) {
        this.context = context;
    }

    /** Network call: not on the main thread. */
    public void fetchHashes(List<? extends KGMusic> musics) {
        if (musics == null || musics.isEmpty()
                || (context != null && !NetworkUtil.isNetworkAvailable(context))) {
            return;
        }
        // Sublist views are taken of this copy, so the loop is not disturbed if the caller's list
        // changes meanwhile.
        List<KGMusic> copy = new ArrayList<KGMusic>(musics);
        for (int from = 0; from < copy.size(); from += BATCH) {
            List<KGMusic> batch = copy.subList(from, Math.min(copy.size(), from + BATCH));
            // Maps a song id to every entry that has it, so duplicates in a block share one
            // requested id and all receive the answer.
            Map<String, List<KGMusic>> byId = new HashMap<String, List<KGMusic>>();
            for (KGMusic m : batch) {
                // Entries without a song id (0 or less) cannot be asked about and keep their data.
                if (m != null && m.getSongId() > 0) {
                    String id = String.valueOf(m.getSongId());
                    List<KGMusic> same = byId.get(id);
                    if (same == null) {
                        same = new ArrayList<KGMusic>();
                        byId.put(id, same);
                    }
                    same.add(m);
                }
            }
            if (byId.isEmpty()) {
                continue;
            }
            Response<SongList> response;
            try {
                // Blocks the thread until the first answer. An exception stops the remaining
                // blocks.
                response = UltimateSongApi.getBatchQuerySongInfoList(byId.keySet().toArray(new String[0])).blockingFirst();
            } catch (RuntimeException e) {
                return;
            }
            SongList list = response != null && response.isSuccess() ? response.getData() : null;
            if (list == null || list.getList() == null) {
                continue;
            }
            for (Song s : list.getList()) {
                // Answers are matched back by their song id string, so ids the block did not ask
                // for find no targets.
                List<KGMusic> targets = s == null ? null : byId.get(s.getSongId());
                if (targets == null) {
                    continue;
                }
                for (KGMusic m : targets) {
                    m.setFileSize(s.getSongSize());
                    m.setHqFileSize(s.getSongSizeHq());
                    m.setSqSize(s.getSongSizeSq());
                    // the server gives seconds
                    m.setDuration(s.getDuration() * 1000L);
                }
            }
        }
    }
}
