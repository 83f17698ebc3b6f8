/*
 * Loads lyric files through a LyricManager, taking a time offset encoded in the file name when
 * present, and tells FileCacheManager each file was read.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelegateLyricLoader {

    /**
     * Takes the text inside the last bracket pair just before a krc, lrc or txt extension; e.g.
     * "song[250].lrc" gives 250. No match, or non-numeric text such as "song[ab].lrc", gives 0.
     */
    private static int parseLyricOffset(String lyrFilePath) {
        Pattern pattern = Pattern.compile(".*\\[(.*?)].(krc|lrc|txt)");
        Matcher matcher;
        matcher = pattern.matcher(lyrFilePath);
        String res = "0";
        if (matcher.find()) {
            res = matcher.group(1);
        }
        if (KGLog.DEBUG) {
            KGLog.d("DelegateLyricManager", "parseLyricOffset, res: " + res);
        }
        int offsetInt = 0;
        try {
            offsetInt = Integer.parseInt(res);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return offsetInt;
    }

    public static LyricInfo loadLyricFromFile(LyricManager lyricManager, int offset, String lyrFilePath) {

        if (KGLog.DEBUG) {
            KGLog.d("DelegateLyricManager", "LyricManagerLoadLyric, lyrFilePath: " + lyrFilePath + ", offset: " + offset);
        }
        // The cache manager is notified of the read before the lyric is loaded.
        FileCacheManager.getInstance().notifyReadFile(lyrFilePath);
        return lyricManager.loadLyric(lyrFilePath, offset, true);
    }

    public static LyricInfo loadLyric(LyricManager lyricManager, String lyrFilePath) {
        int offsetInt = parseLyricOffset(lyrFilePath);
        return loadLyricFromFile(lyricManager, offsetInt, lyrFilePath);
    }

}
