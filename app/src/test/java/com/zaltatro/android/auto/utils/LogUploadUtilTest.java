/*
 * Checks LogUploadUtil.zipRecentLogs, which picks logs newest first by modified time and stops
 * adding them once the total passes MAX_LOG_SIZE. The test lowers that static limit and restores
 * it afterwards. It then reads the entry names back from the zip.
 */
package com.zaltatro.android.auto.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Feedback log upload: above the size limit only the newest logs are zipped (LogUploadUtil). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUploadUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so this captures the limit before the test
     * changes it. restoreLimit puts it back, so the lowered value does not leak into other tests
     * in the same JVM.
     */
    private final long savedLimit = LogUploadUtil.MAX_LOG_SIZE;

    @After
    public void restoreLimit() {
        LogUploadUtil.MAX_LOG_SIZE = savedLimit;
    }

    /**
     * Every log is exactly 10 bytes, so size never decides the order; only the modified time set
     * here does.
     */
    private void log(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[10]);
        }
        f.setLastModified(modified);
    }

    @Test
    public void zipsNewestLogsUntilTheLimitIsPassed() throws Exception {
        File dir = tmp.newFolder("logs");
        // These are increasing millisecond timestamps, giving the order old < mid < new.
        log(dir, "old.xlog", 1_000_000L);
        log(dir, "mid.xlog", 2_000_000L);
        log(dir, "new.xlog", 3_000_000L);
        // 15 lies between the size of one log (10) and two logs (20), so the cut falls after the
        // second-newest file.
        LogUploadUtil.MAX_LOG_SIZE = 15;
        File zip = new File(tmp.getRoot(), "out.zip");

        LogUploadUtil.zipRecentLogs(dir.getAbsolutePath(), zip.getAbsolutePath());

        List<String> names = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
        }
        // Entry order inside the zip is not under test, so the names are sorted before they are
        // compared.
        Collections.sort(names);
        // new (10 bytes) is under the limit, so mid is still taken; then 20 > 15 stops before old.
        List<String> expected = new ArrayList<>();
        expected.add("mid.xlog");
        expected.add("new.xlog");
        assertEquals(expected, names);
    }
}
