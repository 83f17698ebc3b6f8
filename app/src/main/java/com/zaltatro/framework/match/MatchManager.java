package com.zaltatro.framework.match;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The lyric match of local songs as the navigation page follows it: a page registers its progress
 * listener while the match-state broadcast says a match runs, and drops it when the match stops;
 * while registered, the listener (not the page) shows the match state.
 */
public final class MatchManager {

    private static final MatchManager INSTANCE = new MatchManager();

    private final CopyOnWriteArraySet<ProgressListener> listeners = new CopyOnWriteArraySet<>();

    private MatchManager() {
    }

    public static MatchManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ProgressListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    private volatile MatchResult matchResult = new MatchResult(0, 0);
    private volatile boolean stopped;

    /** Counts of the last match: songs matched of songs tried. */
    public static class MatchResult {
        private final int matchedCount;
        private final int totalCount;

        public MatchResult(int matchedCount, int totalCount) {
            this.matchedCount = matchedCount;
            this.totalCount = totalCount;
        }

        public int getMatchedCount() {
            return matchedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    /** The matcher reports progress here: the counts are kept and every listener hears it (none after stop). */
    public void dispatchProgress(int progress, int max, int matchCount) {
        if (stopped) {
            return;
        }
        matchResult = new MatchResult(matchCount, max);
        for (ProgressListener listener : listeners) {
            listener.onProgress(progress, max, matchCount);
        }
    }

    public MatchResult getMatchResult() {
        return matchResult;
    }

    /** Stops the running match: later progress is dropped. */
    public void stop() {
        stopped = true;
    }

    /** Frees the match state so a new match starts from zero. */
    public void release() {
        matchResult = new MatchResult(0, 0);
        stopped = false;
    }

    /** True while the listener follows a running match. */
    public boolean isMatching(ProgressListener listener) {
        return listener != null && listeners.contains(listener);
    }
}
