package com.zaltatro.ultimatetv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Tag text and file-name parsing of the local scan. */
public class StringUtilTest {

    @Test
    public void tagBytesAreUtf8WhenValidElseGbk() {
        assertEquals("夜曲", StringUtil.getStringFromAudio("夜曲".getBytes(StandardCharsets.UTF_8)));
        assertEquals("夜曲", StringUtil.getStringFromAudio("夜曲".getBytes(Charset.forName("GBK"))));
        assertEquals("", StringUtil.getStringFromAudio(null));
    }

    @Test
    public void fileNameSplitsIntoSingerAndSong() {
        assertEquals("Kai Ren", StringUtil.split2SingerName("Kai Ren - Blue Hour"));
        assertEquals("Blue Hour", StringUtil.split2SongName("Kai Ren - Blue Hour"));
        assertEquals("", StringUtil.split2SingerName("Blue Hour"));
        assertEquals("Blue Hour", StringUtil.split2SongName("Blue Hour"));
    }
}
