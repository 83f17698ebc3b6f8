package com.zaltatro.framework.lyric;

/**
 * Parsed lyric: rows with their begin time and length (ms), each row split into words with their
 * own offsets (from the row begin) and lengths. Type 1 = line lyric (lrc), 2 = word lyric (krc).
 */
public class LyricData {

    public static final int TYPE_LRC = 1;
    public static final int TYPE_KRC = 2;

    private final int type;
    private final long[] rowBeginTime;
    private final long[] rowDelayTime;
    private final String[][] words;
    private final long[][] wordBeginTime;
    private final long[][] wordDelayTime;
    private int currentRow;

    public LyricData(int type, long[] rowBeginTime, long[] rowDelayTime, String[][] words,
                     long[][] wordBeginTime, long[][] wordDelayTime) {
        this.type = type;
        this.rowBeginTime = rowBeginTime;
        this.rowDelayTime = rowDelayTime;
        this.words = words;
        this.wordBeginTime = wordBeginTime;
        this.wordDelayTime = wordDelayTime;
    }

    public int getType() {
        return type;
    }

    public int getLyricType() {
        return type;
    }

    /** Words of each row. */
    public String[][] getWords() {
        return words;
    }

    public long[] getRowBeginTime() {
        return rowBeginTime;
    }

    public long[] getRowDelayTime() {
        return rowDelayTime;
    }

    public long[][] getWordBeginTime() {
        return wordBeginTime;
    }

    public long[][] getWordDelayTime() {
        return wordDelayTime;
    }

    /** Text of one row. */
    public String getRowText(int row) {
        StringBuilder sb = new StringBuilder();
        for (String word : words[row]) {
            sb.append(word);
        }
        return sb.toString();
    }

    /** Row being sung at the last synced time. */
    public int getCurrentRow() {
        return currentRow;
    }

    void setCurrentRow(int currentRow) {
        this.currentRow = currentRow;
    }

    /** Row sung at this time: the last row begun by then, 0 before the first. */
    public int findRow(long time) {
        int row = 0;
        for (int i = 0; i < rowBeginTime.length; i++) {
            if (rowBeginTime[i] <= time) {
                row = i;
            } else {
                break;
            }
        }
        return row;
    }
}
