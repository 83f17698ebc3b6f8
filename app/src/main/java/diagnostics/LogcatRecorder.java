package diagnostics;

import com.zaltatro.common.constant.CommonConstants;

import java.io.File;

/**
 * Copies the live logcat into logcat.txt under the log folder from construction until stop(), so
 * the lines around a crash are kept.
 */
public class LogcatRecorder {

    private Process process;

    public LogcatRecorder() {
        try {
            File dir = new File(CommonConstants.LOG_DIR);
            if (dir.isDirectory() || dir.mkdirs()) {
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f",
                        new File(dir, "logcat.txt").getAbsolutePath()});
            }
        } catch (Exception ignored) {
            process = null;
        }
    }

    public void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
