package com.zaltatro.ultimatetv.score;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the KTV singing score in step with the lyric: each lyric row inside the pitch range gets
 * the score engine's row score (0..100) it reports while that row is sung, and is fixed when the
 * row ends (told to the ScoreCallback). Total = sum of fixed rows, average = total / rows fixed.
 */
public class ScoreSyncController {

    /** A lyric row's score was fixed. */
    public interface ScoreCallback {
        void onRowScore(int row, int score);
    }

    /** The score engine's score of the row being sung now. */
    public interface ScoreProvider {
        int getScore();
    }

    private long[] rowBegin = new long[0];
    private long[] rowEnd = new long[0];
    private long pitchBegin = 0;
    private long pitchEnd = Long.MAX_VALUE;
    private final List<Integer> rowsScore = new ArrayList<>();
    private int currentRow = -1;
    private int currentRowScore;
    private ScoreCallback callback;

    /** Loads the rows of the lyric file; adjust (ms) moves them as the lyric's own offset does. */
    public synchronized void setLyric(String lyricFilePath, int adjust) {
        LyricInfo info = LyricManager.newInstance().loadLyric(lyricFilePath, adjust, false);
        LyricData data = info.hasError ? null : info.lyricData;
        long[] begins = data != null ? data.getRowBeginTime() : null;
        long[] delays = data != null ? data.getRowDelayTime() : null;
        int n = begins != null ? begins.length : 0;
        rowBegin = new long[n];
        rowEnd = new long[n];
        for (int i = 0; i < n; i++) {
            rowBegin[i] = begins[i];
            long delay = delays != null && delays.length > i ? delays[i] : 0;
            rowEnd[i] = delay > 0 ? begins[i] + delay : (i + 1 < n ? begins[i + 1] : begins[i]);
        }
        reset();
    }

    public synchronized void setLyricCallback(ScoreCallback callback) {
        this.callback = callback;
    }

    /** Only rows inside the pitch line's span are scored. */
    public synchronized void setPitchRange(long begin, long end) {
        pitchBegin = begin;
        pitchEnd = end > begin ? end : Long.MAX_VALUE;
    }

    public synchronized void reset() {
        rowsScore.clear();
        lastFixedRow = -1;
        currentRow = -1;
        currentRowScore = 0;
    }

    /**
     * Moves to the play position: the row being sung takes the engine's score, a row left behind is
     * fixed. Returns the total score so far.
     */
    public long sync(long timeMs, ScoreProvider provider) {
        ScoreCallback fixed = null;
        int fixedRow = -1;
        int fixedScore = 0;
        synchronized (this) {
            int row = scoredRowAt(timeMs);
            if (currentRow >= 0 && row != currentRow && timeMs >= rowEnd[currentRow]) {
                fixedRow = currentRow;
                fixedScore = currentRowScore;
                rowsScore.add(fixedScore);
                fixed = callback;
                currentRow = -1;
            }
            if (row >= 0 && row != currentRow && row > lastFixedRow) {
                currentRow = row;
                currentRowScore = 0;
            }
            if (currentRow >= 0 && provider != null) {
                currentRowScore = Math.max(0, Math.min(100, provider.getScore()));
            }
            if (fixedRow >= 0) {
                lastFixedRow = fixedRow;
            }
        }
        if (fixed != null) {
            fixed.onRowScore(fixedRow, fixedScore);
        }
        return getTotalScore();
    }

    private int lastFixedRow = -1;

    public synchronized List<Integer> getRowsScore() {
        return new ArrayList<>(rowsScore);
    }

    public synchronized int getTotalScore() {
        int total = 0;
        for (int s : rowsScore) {
            total += s;
        }
        return total;
    }

    /** Average over the fixed rows and, when one is being sung at timeMs, that row too. */
    public synchronized float getAverageScore(long timeMs, ScoreProvider provider) {
        int total = getTotalScore();
        int count = rowsScore.size();
        if (currentRow >= 0 && scoredRowAt(timeMs) == currentRow) {
            total += provider != null ? Math.max(0, Math.min(100, provider.getScore())) : currentRowScore;
            count++;
        }
        return count > 0 ? (float) total / count : 0f;
    }

    /** Score of the row sung at timeMs; 0 between rows. */
    public synchronized int getCurrentScore(long timeMs, ScoreProvider provider) {
        int row = scoredRowAt(timeMs);
        if (row < 0) {
            return 0;
        }
        return provider != null ? Math.max(0, Math.min(100, provider.getScore())) : currentRowScore;
    }

    /** The row a pitch point (ms) belongs to (the last row begun by then), as the key counting scorable rows. */
    public synchronized Object getPointKey(long pointMs) {
        for (int i = rowBegin.length - 1; i >= 0; i--) {
            if (pointMs >= rowBegin[i]) {
                return i;
            }
        }
        return -1;
    }

    private int scoredRowAt(long timeMs) {
        int row = rowAt(timeMs);
        if (row < 0 || rowEnd[row] <= pitchBegin || rowBegin[row] >= pitchEnd) {
            return -1;
        }
        return row;
    }

    private int rowAt(long timeMs) {
        for (int i = rowBegin.length - 1; i >= 0; i--) {
            if (timeMs >= rowBegin[i]) {
                return timeMs < rowEnd[i] ? i : -1;
            }
        }
        return -1;
    }
}
