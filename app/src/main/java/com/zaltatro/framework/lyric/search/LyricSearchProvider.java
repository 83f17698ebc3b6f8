package com.zaltatro.framework.lyric.search;

import java.util.ArrayList;
import java.util.List;

/** The lyric search (LyricSearcher) with its candidates as the lyric list's rows. */
public class LyricSearchProvider {

    private final LyricSearcher searcher;
    private int found;

    public LyricSearchProvider(String keyword, long duration, String hash) {
        searcher = new LyricSearcher(keyword, duration, hash);
    }

    public ArrayList<LyricSearchItemInfo> search() {
        List<LyricCandidate> candidates = searcher.search();
        ArrayList<LyricSearchItemInfo> rows = new ArrayList<LyricSearchItemInfo>(candidates.size());
        for (LyricCandidate c : candidates) {
            LyricSearchItemInfo row = new LyricSearchItemInfo();
            row.setId(c.getId());
            row.setArtistName(c.getArtist());
            row.setTrackName(c.getTrack());
            row.setDuration(c.getDuration());
            rows.add(row);
        }
        found = rows.size();
        return rows;
    }

    /** The server answered the last search and had no lyric. */
    public boolean isNotFound() {
        return searcher.isSuccess() && found == 0;
    }
}
