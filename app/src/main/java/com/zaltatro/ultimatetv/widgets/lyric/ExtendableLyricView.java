package com.zaltatro.ultimatetv.widgets.lyric;

import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricData;

/**
 * A lyric "view" without a screen: it takes the lyric and play time like any lyric view and hands
 * the rows on to a listener (for displays outside the app).
 */
public class ExtendableLyricView implements ILyricView {

    public interface LyricListener {
        void onLyricPrepared();

        /** The row sung changed; the snippet holds that row's words. */
        void onRowChange(LyricSnippets lyricItemList);

        void onLyricSync(LyricSnippets currentLyricItem);
    }

    /** Word fragments of lyric rows: one array of fragments per row. */
    public static class LyricSnippets {
        private final String[][] words;

        public LyricSnippets(String[][] words) {
            this.words = words;
        }

        public String[][] getWords() {
            return words;
        }
    }

    private LyricListener lyricListener;
    private LyricData lyricData;
    private int currentRow = -1;

    public void setLyricListener(LyricListener lyricListener) {
        this.lyricListener = lyricListener;
    }

    @Override
    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        currentRow = -1;
        LyricListener listener = lyricListener;
        if (listener != null && lyricData != null) {
            listener.onLyricPrepared();
        }
    }

    @Override
    public void syncLyric(long time, int row) {
        LyricData data = lyricData;
        LyricListener listener = lyricListener;
        if (data == null || listener == null) {
            return;
        }
        String[][] words = data.getWords();
        if (words == null || row < 0 || row >= words.length) {
            return;
        }
        LyricSnippets snippets = new LyricSnippets(new String[][]{words[row]});
        if (row != currentRow) {
            currentRow = row;
            listener.onRowChange(snippets);
        }
        listener.onLyricSync(snippets);
    }

    @Override
    public void refresh() {
        // nothing is drawn here
    }

    @Override
    public void release() {
        lyricData = null;
        currentRow = -1;
    }
}
