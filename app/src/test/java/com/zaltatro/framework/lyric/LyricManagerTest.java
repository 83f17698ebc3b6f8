package com.zaltatro.framework.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class LyricManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void lrcRowsAreSortedWithOffsetAndRepeatedTags() throws Exception {
        String path = write("a.lrc", "[ti:Song]\n[offset:500]\n[00:10.50][00:30.00]chorus\n[00:01.2]first\n");
        LyricInfo info = LyricManager.newInstance().loadLyric(path, 0, false);

        assertFalse(info.hasError);
        assertEquals(LyricData.TYPE_LRC, info.lyricData.getType());
        // 1.2 s, 10.5 s and 30 s, each 500 ms earlier
        assertArrayEquals(new long[]{700, 10000, 29500}, info.lyricData.getRowBeginTime());
        assertEquals("first", info.lyricData.getRowText(0));
        assertEquals("chorus", info.lyricData.getRowText(2));
    }

    @Test
    public void krcTextKeepsWordTimes() throws Exception {
        String path = write("b.krc", "[1000,2000]<0,500,0>Hel<500,700,0>lo\n[3000,1000]<0,1000,0>World\n");
        LyricInfo info = LyricManager.newInstance().loadLyric(path, 200, false);

        assertEquals(LyricData.TYPE_KRC, info.lyricData.getType());
        assertArrayEquals(new long[]{800, 2800}, info.lyricData.getRowBeginTime());
        assertArrayEquals(new String[]{"Hel", "lo"}, info.lyricData.getWords()[0]);
        assertArrayEquals(new long[]{0, 500}, info.lyricData.getWordBeginTime()[0]);
    }

    @Test
    public void missingOrUnreadableFileIsAnError() throws Exception {
        LyricManager manager = LyricManager.newInstance();
        assertTrue(manager.loadLyric(folder.getRoot() + "/none.lrc", 0, true).hasError);
        assertTrue(manager.loadLyric(write("c.krc", "krc1\u0001\u0002binary"), 0, true).hasError);
        assertNull(manager.getLyricData());
    }

    @Test
    public void syncHandsTheSungRowToViews() throws Exception {
        final long[] seen = new long[2];
        ILyricView view = new ILyricView() {
            @Override
            public void setLyricData(LyricData lyricData) {
            }

            @Override
            public void syncLyric(long time, int row) {
                seen[0] = time;
                seen[1] = row;
            }

            @Override
            public void refresh() {
            }

            @Override
            public void release() {
            }
        };
        LyricManager manager = LyricManager.newInstance();
        manager.addLyricView(view);
        manager.loadLyric(write("d.lrc", "[00:01.00]one\n[00:02.00]two\n[00:03.00]three\n"), 0, true);

        manager.syncLyric(2500);
        assertEquals(2500, seen[0]);
        assertEquals(1, seen[1]);
        assertEquals(1, manager.getLyricData().getCurrentRow());

        manager.syncLyric(500);
        assertEquals(0, seen[1]);
    }
}
