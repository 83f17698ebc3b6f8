package com.zaltatro.ultimatetv.widgets.dynamiclyric;

import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a parsed lyric into the rows and words a dynamic lyric display shows at a play position.
 */
public class DynamicLyricParser {
    private LyricData lyricData;

    public DynamicLyricParser(LyricData lyricData) {
        this.lyricData = lyricData;
    }

    /** The row being sung at the position; null before the lyric or without one. */
    public DynamicLyricInfo.LyricSentence getSentence(long position) {
        LyricData data = lyricData;
        if (data == null || data.getRowBeginTime() == null || data.getRowBeginTime().length == 0
                || position < data.getRowBeginTime()[0]) {
            return null;
        }
        return sentence(data, data.findRow(position));
    }

    /**
     * The rows shown at the position: mode 1 the row being sung, mode 2 that row and the next one
     * (empty when no row is being sung).
     */
    public DynamicLyricInfo.LyricSentence[] getSentences(long position, int mode) {
        DynamicLyricInfo.LyricSentence current = getSentence(position);
        if (current == null) {
            return new DynamicLyricInfo.LyricSentence[0];
        }
        List<DynamicLyricInfo.LyricSentence> rows = new ArrayList<>();
        rows.add(current);
        LyricData data = lyricData;
        if (mode >= 2 && data != null && current.index + 1 < data.getRowBeginTime().length) {
            rows.add(sentence(data, current.index + 1));
        }
        return rows.toArray(new DynamicLyricInfo.LyricSentence[0]);
    }

    /** The words of the row begun by the position. */
    public DynamicLyricInfo.LyricWord[] getWords(DynamicLyricInfo.LyricSentence sentence, long position) {
        if (sentence == null) {
            return new DynamicLyricInfo.LyricWord[0];
        }
        List<DynamicLyricInfo.LyricWord> sung = new ArrayList<>();
        for (DynamicLyricInfo.LyricWord word : sentence.words) {
            if (word.beginTime <= position) {
                sung.add(word);
            }
        }
        return sung.toArray(new DynamicLyricInfo.LyricWord[0]);
    }

    public void release() {
        lyricData = null;
    }

    private static DynamicLyricInfo.LyricSentence sentence(LyricData data, int row) {
        long begin = data.getRowBeginTime()[row];
        long length = data.getRowDelayTime() != null && row < data.getRowDelayTime().length ? data.getRowDelayTime()[row] : 0;
        String[] texts = data.getWords() != null && row < data.getWords().length ? data.getWords()[row] : new String[0];
        long[] offsets = data.getWordBeginTime() != null && row < data.getWordBeginTime().length ? data.getWordBeginTime()[row] : null;
        long[] lengths = data.getWordDelayTime() != null && row < data.getWordDelayTime().length ? data.getWordDelayTime()[row] : null;
        DynamicLyricInfo.LyricWord[] words = new DynamicLyricInfo.LyricWord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            long offset = offsets != null && i < offsets.length ? offsets[i] : 0;
            long wordLength = lengths != null && i < lengths.length ? lengths[i] : (i == texts.length - 1 ? length : 0);
            words[i] = new DynamicLyricInfo.LyricWord(texts[i], begin + offset, wordLength);
        }
        return new DynamicLyricInfo.LyricSentence(row, data.getRowText(row), begin, length, words);
    }
}
