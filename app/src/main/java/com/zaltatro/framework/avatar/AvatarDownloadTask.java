package com.zaltatro.framework.avatar;

import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets a singer's portrait as a file in the singer picture cache (named after the singer, where
 * the player looks for it): the cached one, else - when downloading is allowed and an address is
 * known - the picture at that address. Runs on the caller's (work) thread.
 */
public class AvatarDownloadTask {

    private static final int TIMEOUT_MS = 15000;

    private final AvatarAttrsWrapper attrs;
    private String filePath;

    public AvatarDownloadTask(AvatarAttrsWrapper attrs) {
        this.attrs = attrs;
    }

    public void download() {
        filePath = null;
        if (attrs == null || TextUtils.isEmpty(attrs.getSingerName())) {
            return;
        }
        File file = new File(PathConstants.SINGER_IMAGE_DIR + FileNameUtil.toFileName(attrs.getSingerName()));
        if (file.isFile() && file.length() > 0) {
            filePath = file.getAbsolutePath();
            return;
        }
        if (!attrs.isNeedDownload() || TextUtils.isEmpty(attrs.getImageUrl())) {
            return;
        }
        File temp = new File(file.getPath() + ".tmp");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(attrs.getImageUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (temp.renameTo(file)) {
                filePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            temp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The portrait file after download(), or null when there is none. */
    public String getFilePath() {
        return filePath;
    }
}
