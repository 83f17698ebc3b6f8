// Stand-in for the karaoke works upload service of the SDK: the works server can't be reached here, so an upload
// of an existing file is answered at once as failed (service unavailable); a missing file fails as such.
package com.zaltatro.ultimatetv.upload;

import java.io.File;
import java.util.Map;

public final class UploadManager {

    public static final int CODE_FILE_MISSING = 1;
    public static final int CODE_SERVICE_UNAVAILABLE = 2;

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private UploadManager() {
    }

    /** Uploads the recorded work at filePath with its description; the callback hears the end. */
    public void upload(String filePath, Map<String, Object> params, UploadCallback callback) {
        if (filePath == null || !new File(filePath).isFile()) {
            callback.onFailure(CODE_FILE_MISSING, "作品文件不存在");
            return;
        }
        callback.onFailure(CODE_SERVICE_UNAVAILABLE, "作品上传服务不可用");
    }
}
