/*
 * Records a new avatar address for the signed-in account and mirrors that picture to a local file
 * whose path AppStateManager derives from the address. updateAvatar stores the address at once,
 * then a background thread downloads it. The download writes to a sibling ".tmp" file and renames
 * it over the target, so the final path is only ever replaced by a finished download.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.state.AppStateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The signed-in user's picture: remembers its address and keeps a copy of it on the device
 * (AppStateManager.getImagePath), fetched in the background.
 */
public class AvatarUtil {
    private static final String TAG = "AvatarUtil";

    public static void updateAvatar(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AccountManager.setUserImageUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, new File(AppStateManager.getInstance().getImagePath(url)));
            }
        }, "avatar").start();
    }

    private static void download(String url, File target) {
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Only 2xx statuses pass: integer division maps 200 to 299 onto 2, while 304, for
            // example, gives 3 and returns with nothing written.
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            File tmp = new File(target.getPath() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // When the rename fails, the partial copy is removed and any earlier avatar at target
            // stays as it was.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (Exception e) {
            KGLog.w(TAG, "avatar download failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
