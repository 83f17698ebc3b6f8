/*
 * Writes a ten-byte file into the app's files directory and stores an accompaniment record for id
 * a1 that points at it. It then asks AccSourceManager to load a1 for local play and waits for the
 * file-ready callback. The test expects both the loaded code and the file-ready code to be 0, and
 * the path to be the stored file. ContextProvider gets the application first, before any database
 * or manager call.
 */
package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.LyricSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Local play of an accompaniment: the stored record and its complete local file are used as they are. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccSourceManagerLocalPlayTest {

    @Test
    public void storedCompleteFileIsPlayedWithoutDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.get().setContext(app);
        File file = new File(app.getFilesDir(), "acc_a1.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Ten zero bytes, so the file's length equals the localFileSize of 10 recorded below.
            out.write(new byte[10]);
        }
        final AccompanimentInfo info = new AccompanimentInfo();
        info.accId = "a1";
        info.url = "http://localhost/acc/a1";
        info.localPath = file.getAbsolutePath();
        info.localFileSize = 10;
        // Room refuses the main (test) thread: the record is stored from a worker, as the SDK does.
        Thread insert = new Thread(() -> AccAppDatabase.getInstance().getAccompanimentDao().insertInfo(info));
        // The join makes sure the record is in the database before loadLocalPlayAcc looks for it.
        insert.start();
        insert.join();

        // Only onAccompanimentFileReady counts this latch down. codes[0] is read after the wait,
        // so the test expects onAccompanimentLoaded to have run no later than the file-ready
        // callback.
        final CountDownLatch ready = new CountDownLatch(1);
        // The anonymous callback can only write to effectively final locals, so these one-element
        // arrays hold its results.
        final String[] readyPath = new String[1];
        // The sentinel -100 differs from the success code 0, so a callback that never runs fails
        // its assertion instead of passing by default.
        final int[] codes = {-100, -100};
        new AccSourceManager().loadLocalPlayAcc(app, "a1", new AccLoadCallback() {
            @Override
            public void onAccompanimentLoaded(int code, AccompanimentInfo accompanimentInfo, String msg) {
                codes[0] = code;
            }

            @Override
            public void onAccompanimentFileReady(int code, String path, String msg) {
                codes[1] = code;
                readyPath[0] = path;
                ready.countDown();
            }

            // The lyric, MV, pitch, photo and download callbacks are left empty, because the test
            // only checks the accompaniment and its file.
            @Override
            public void onLyricLoaded(int code, LyricInfo lyricInfo, String msg) {
            }

            @Override
            public void onLyricSegmentLoaded(int code, LyricSegment lyricSegment, String msg) {
            }

            @Override
            public void onMvLoaded(int code, MvInfo mvInfo, String msg) {
            }

            @Override
            public void onPitchLoaded(int code, PitchInfo pitchInfo, String msg) {
            }

            @Override
            public void onSingerPhotoLoaded(int code, SingerPhotoInfo singerPhotoInfo, String msg) {
            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }
        });

        // await returns false after 10 seconds without a file-ready callback, which fails the
        // test.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        assertEquals(0, codes[0]);
        assertEquals(0, codes[1]);
        assertEquals(file.getAbsolutePath(), readyPath[0]);
    }
}
