package com.zaltatro.ultimatetv.widgets.dynamiclyric;

/**
 * What the player pushes to a dynamic lyric display on each lyric sync.
 */
public class DynamicLyricInfo {

    /** One lyric row: its text, its begin time and length (ms) and its words. */
    public static class LyricSentence {
        public final int index;
        public final String text;
        public final long beginTime;
        public final long duration;
        public final LyricWord[] words;

        public LyricSentence(int index, String text, long beginTime, long duration, LyricWord[] words) {
            this.index = index;
            this.text = text;
            this.beginTime = beginTime;
            this.duration = duration;
            this.words = words;
        }
    }

    /** One word of a row: its text, its begin time (ms, in the song) and length. */
    public static class LyricWord {
        public final String text;
        public final long beginTime;
        public final long duration;

        public LyricWord(String text, long beginTime, long duration) {
            this.text = text;
            this.beginTime = beginTime;
            this.duration = duration;
        }
    }

    /** Told the rows around the position, the row being sung and the words sung so far. */
    public interface ILyricInfoSync {
        void onSyncLyricSentenceArray(LyricSentence[] sentences);

        void onSyncLyricSentence(long position, LyricSentence sentence);

        void onSyncLyricWord(LyricWord[] words);
    }
}
