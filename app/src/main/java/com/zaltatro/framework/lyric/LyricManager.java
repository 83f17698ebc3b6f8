/*
 * Reads a lyric file as UTF-8 text and parses it either as word-timed rows or as LRC time tags
 * into a LyricData, then keeps that lyric with the play time and the row sung at that time. Every
 * time setter funnels into syncLyric, which finds the row and pushes time and row to each
 * registered ILyricView. setLyricData re-syncs at the stored play time, so a lyric loaded mid-song
 * opens on the right row. getInstance lazily creates one shared manager, while newInstance gives a
 * separate one with its own lyric, time and views.
 */
package com.zaltatro.framework.lyric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a lyric file (lrc, or krc in its text form), keeps it with the play time, and drives the
 * lyric views added to it. getInstance() is the app's shared manager; newInstance() makes one for
 * a single player.
 */
public class LyricManager {

    /**
     * Matches [mm:ss] with an optional fraction after '.' or ':', e.g. [01:02.50] or [01:02:5];
     * group 3 is null when there is no fraction.
     */
    private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /**
     * A whole trimmed line "[begin,length]rest"; group 3 holds the rest, which may carry word
     * tags.
     */
    private static final Pattern KRC_ROW = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    /**
     * One word tag "<offset,length,n>text"; the third number is skipped, and the text runs up to
     * the next '<'.
     */
    private static final Pattern KRC_WORD = Pattern.compile("<(\\d+),(\\d+),\\d+>([^<]*)");
    private static final Pattern OFFSET_TAG = Pattern.compile("^\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

    private static LyricManager instance;

    /**
     * Copy-on-write, so a view added or removed while the views are being notified does not break
     * the loop; the loop works on the list as it stood when it began.
     */
    private final List<ILyricView> views = new CopyOnWriteArrayList<ILyricView>();
    private LyricData lyricData;
    private long playTime;
    private int rowIndex;

    /**
     * Synchronized so two threads calling at once cannot create two shared managers.
     */
    public static synchronized LyricManager getInstance() {
        if (instance == null) {
            instance = new LyricManager();
        }
        return instance;
    }

    public static LyricManager newInstance() {
        return new LyricManager();
    }

    // ---- loading ----

    public LyricInfo loadLyric(String path) {
        return loadLyric(path, 0, true);
    }

    /**
     * Reads and parses a lyric file; offset (ms) moves every line earlier (positive) or later.
     * With apply, the lyric becomes this manager's and its views show it.
     */
    public LyricInfo loadLyric(String path, int offset, boolean apply) {
        // Only an IOException from reading is turned into hasError here.
        LyricInfo info = new LyricInfo();
        try {
            String text = readText(path);
            LyricData data = parse(text, offset);
            if (data == null) {
                info.hasError = true;
                info.errorMessage = "no lyric rows";
            } else {
                info.lyricData = data;
            }
        } catch (IOException e) {
            info.hasError = true;
            info.errorMessage = e.getMessage();
        }
        // On error nothing is applied, so the manager and its views keep the previous lyric.
        if (apply && !info.hasError) {
            setLyricData(info.lyricData);
        }
        return info;
    }

    private static String readText(String path) throws IOException {
        // A null path is reported as an IOException so loadLyric returns it as error info instead
        // of throwing.
        if (path == null) {
            throw new IOException("no lyric path");
        }
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is buffered in memory before decoding.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            int start = 0;
            // skip a UTF-8 byte order mark
            if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
                start = 3;
            }
            return new String(bytes, start, bytes.length - start, Charset.forName("UTF-8"));
        } finally {
            // Closed in finally so the file is released even when a read fails.
            in.close();
        }
    }

    /** Parses lyric text; null when it holds no timed row. */
    static LyricData parse(String text, int offset) {
        // Carriage returns are dropped so CRLF files split into the same lines as LF files.
        String[] lines = text.replace("\r", "").split("\n");
        // Every [offset:] tag is added to the caller's offset: caller 200 plus [offset:+300] gives
        // 500, so a row at 10000 ms begins at 9500.
        for (String line : lines) {
            Matcher m = OFFSET_TAG.matcher(line.trim());
            if (m.find()) {
                offset += Integer.parseInt(m.group(1));
            }
        }
        // Word-timed parsing is tried first; once any line matches KRC_ROW, LRC lines in the same
        // text are ignored.
        LyricData krc = parseKrc(lines, offset);
        return krc != null ? krc : parseLrc(lines, offset);
    }

    private static LyricData parseKrc(String[] lines, int offset) {
        List<Long> begins = new ArrayList<Long>();
        List<Long> delays = new ArrayList<Long>();
        List<String[]> words = new ArrayList<String[]>();
        List<long[]> wordBegins = new ArrayList<long[]>();
        List<long[]> wordDelays = new ArrayList<long[]>();
        // Rows keep file order and are not sorted.
        for (String raw : lines) {
            Matcher row = KRC_ROW.matcher(raw.trim());
            if (!row.find()) {
                continue;
            }
            List<String> rowWords = new ArrayList<String>();
            List<Long> rowWordBegins = new ArrayList<Long>();
            List<Long> rowWordDelays = new ArrayList<Long>();
            Matcher word = KRC_WORD.matcher(row.group(3));
            // Word offsets stay relative to the row begin and are not shifted by the offset.
            while (word.find()) {
                rowWordBegins.add(Long.parseLong(word.group(1)));
                rowWordDelays.add(Long.parseLong(word.group(2)));
                rowWords.add(word.group(3));
            }
            // A row without word tags becomes one word spanning the row: "[1000,2000]hello" gives
            // "hello" at 0 lasting 2000.
            if (rowWords.isEmpty()) {
                rowWords.add(row.group(3));
                rowWordBegins.add(0L);
                rowWordDelays.add(Long.parseLong(row.group(2)));
            }
            // Only the begin is shifted, and it is clamped at 0; the row length is kept.
            begins.add(Math.max(0, Long.parseLong(row.group(1)) - offset));
            delays.add(Long.parseLong(row.group(2)));
            words.add(rowWords.toArray(new String[0]));
            wordBegins.add(toArray(rowWordBegins));
            wordDelays.add(toArray(rowWordDelays));
        }
        if (begins.isEmpty()) {
            // Null makes parse fall back to LRC parsing.
            return null;
        }
        return new LyricData(LyricData.TYPE_KRC, toArray(begins), toArray(delays), words.toArray(new String[0][]),
                wordBegins.toArray(new long[0][]), wordDelays.toArray(new long[0][]));
    }

    private static LyricData parseLrc(String[] lines, int offset) {
        // one entry per time tag: a line with several tags is shown at each of its times
        List<long[]> timed = new ArrayList<long[]>();
        List<String> texts = new ArrayList<String>();
        for (String raw : lines) {
            String line = raw.trim();
            Matcher m = LRC_TIME.matcher(line);
            List<Long> times = new ArrayList<Long>();
            int end = 0;
            // Tags count only while they follow each other from the line start, so
            // "[00:01.00][00:05.00]la" gives two times, and a tag after text ends the loop.
            while (m.find() && m.start() == end) {
                long minutes = Long.parseLong(m.group(1));
                long seconds = Long.parseLong(m.group(2));
                long millis = 0;
                if (m.group(3) != null) {
                    String fraction = m.group(3);
                    millis = Long.parseLong(fraction);
                    // The fraction becomes milliseconds: "5" gives 500, "50" gives 500, and "5000"
                    // keeps its first three digits, 500.
                    if (fraction.length() == 1) {
                        millis *= 100;
                    } else if (fraction.length() == 2) {
                        millis *= 10;
                    } else if (fraction.length() > 3) {
                        millis = Long.parseLong(fraction.substring(0, 3));
                    }
                }
                // [01:02.50] with offset 0 gives 60000 + 2000 + 500 = 62500 ms.
                times.add(Math.max(0, minutes * 60000 + seconds * 1000 + millis - offset));
                end = m.end();
            }
            // A line without a leading tag has no times, so its text is never added.
            String text = line.substring(end);
            for (Long time : times) {
                // Each entry pairs a time with an index into texts, so a repeated line's text is
                // stored once per tag.
                timed.add(new long[]{time, texts.size()});
                texts.add(text);
            }
        }
        if (timed.isEmpty()) {
            return null;
        }
        // Sorted by time, with ties kept in file order by index; findRow depends on ascending
        // begin times.
        java.util.Collections.sort(timed, new java.util.Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? Long.compare(a[1], b[1]) : 1);
            }
        });
        int n = timed.size();
        long[] begins = new long[n];
        long[] delays = new long[n];
        String[][] words = new String[n][];
        long[][] wordBegins = new long[n][];
        long[][] wordDelays = new long[n][];
        for (int i = 0; i < n; i++) {
            begins[i] = timed.get(i)[0];
            words[i] = new String[]{texts.get((int) timed.get(i)[1])};
        }
        for (int i = 0; i < n; i++) {
            // a line lasts until the next one begins; the last one is given 5 seconds
            delays[i] = i + 1 < n ? begins[i + 1] - begins[i] : 5000;
            // Each LRC row is one word covering the whole row, so word-based code treats it like a
            // word-timed row.
            wordBegins[i] = new long[]{0};
            wordDelays[i] = new long[]{delays[i]};
        }
        return new LyricData(LyricData.TYPE_LRC, begins, delays, words, wordBegins, wordDelays);
    }

    /**
     * Unboxes the list for the LyricData arrays.
     */
    private static long[] toArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    // ---- lyric and views ----

    public LyricData getLyricData() {
        return lyricData;
    }

    public void setLyricData(LyricData data) {
        lyricData = data;
        // The row is reset, then found again for the stored play time by the syncLyric call below.
        rowIndex = 0;
        for (ILyricView view : views) {
            view.setLyricData(data);
        }
        // Re-syncing here gives the views the row for the current time rather than row 0.
        syncLyric(playTime);
    }

    /** Shows no lyric. */
    public void setEmptyLyricData() {
        setLyricData(null);
    }

    public void clearLyric() {
        setLyricData(null);
    }

    public void reset() {
        playTime = 0;
        // The time is zeroed first, so the views are synced at 0 with no lyric.
        setLyricData(null);
    }

    public void addLyricView(ILyricView view) {
        // Null and an already added view (by equals) are ignored, so a view is never notified
        // twice.
        if (view == null || views.contains(view)) {
            return;
        }
        views.add(view);
        // A new view catches up at once with the lyric, time and row the others already have.
        view.setLyricData(lyricData);
        view.syncLyric(playTime, rowIndex);
        view.refresh();
    }

    public void removeLyricView(ILyricView view) {
        if (view != null) {
            views.remove(view);
        }
    }

    /** Lets go of the views and the lyric. */
    public void release() {
        // Views are dropped without being told, so each keeps what it last showed.
        views.clear();
        lyricData = null;
        rowIndex = 0;
        playTime = 0;
    }

    // ---- time ----

    /** Sets the play time (ms) and hands it, with its row, to the views. */
    public void syncLyric(long time) {
        playTime = time;
        if (lyricData != null) {
            // The row comes from a full scan of the begin times: with begins 0, 3000 and 7000,
            // time 5000 gives row 1.
            rowIndex = lyricData.findRow(time);
            lyricData.setCurrentRow(rowIndex);
        } else {
            // Without a lyric, views still get the time, with row 0.
            rowIndex = 0;
        }
        for (ILyricView view : views) {
            view.syncLyric(playTime, rowIndex);
        }
    }

    public void setPlayTime(long time) {
        // setPlayTime, setTime and updatePosition only forward to syncLyric.
        syncLyric(time);
    }

    public void setTime(long time) {
        syncLyric(time);
    }

    public void updatePosition(long time) {
        syncLyric(time);
    }

    public void seekTo(long time) {
        syncLyric(time);
        // Unlike a plain sync, seekTo also asks every view to redraw.
        refreshAll();
    }

    /** After a seek the row is found again from the start. */
    public void onSeek() {
        resetRowIndex();
        // The row comes from a fresh findRow at the stored play time.
        syncLyric(playTime);
    }

    public void onOffsetChanged() {
        // The lyric is not parsed again; its begin times stay as loaded, and the views are only
        // re-synced and redrawn.
        syncLyric(playTime);
        refreshAll();
    }

    public void resetRowIndex() {
        // The views are not notified of this reset.
        rowIndex = 0;
        if (lyricData != null) {
            lyricData.setCurrentRow(0);
        }
    }

    public long getPlayTime() {
        return playTime;
    }

    public void refreshAll() {
        // refresh and invalidateViews both come here.
        for (ILyricView view : views) {
            view.refresh();
        }
    }

    public void refresh() {
        refreshAll();
    }

    public void invalidateViews() {
        refreshAll();
    }
}
