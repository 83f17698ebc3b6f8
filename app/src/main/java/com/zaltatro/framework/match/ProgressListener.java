package com.zaltatro.framework.match;

/**
 * Hears the progress of the lyric match of local songs: progress of max songs done, matchCount of
 * them matched. progress >= max means the match is over.
 */
public interface ProgressListener {
    void onProgress(int progress, int max, int matchCount);
}
