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

    /** True while the listener follows a running match. */
    public boolean isMatching(ProgressListener listener) {
        return listener != null && listeners.contains(listener);
    }
}
