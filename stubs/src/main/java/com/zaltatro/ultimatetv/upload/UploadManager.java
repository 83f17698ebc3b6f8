// Stand-in for the karaoke works upload service of the SDK: the works server can't be reached here, so an upload
// of an existing file is answered at once as failed (service unavailable); a missing file fails as such.
package com.zaltatro.ultimatetv.upload;

import java.io.File;
import java.util.Map;

public final class UploadManager {

    public static final int CODE_FILE_MISSING = 1;
    public static final int CODE_SERVICE_UNAVAILABLE = 2;
    /** Share of the whole progress that converting the take before the upload makes up. */
    public static final int CONVERTER_PROGRESS_PERCENT = 50;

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

    /** Uploads a converted karaoke take with its score and song; answered like upload(). */
    public void uploadRecordFileAndOpus(String filePath, String score, String rate, String extra, String songName,
                                        String title, String accId, String krcId, int offset, int durationSec,
                                        int workType, UploadCallback callback) {
        if (callback == null) {
            return;
        }
        if (filePath == null || !new File(filePath).isFile()) {
            callback.onUploadError(CODE_FILE_MISSING, "作品文件不存在");
            return;
        }
        callback.onUploadError(CODE_SERVICE_UNAVAILABLE, "作品上传服务不可用");
    }

    /** Nothing is ever running here: every upload is answered at once. */
    public void cancelUpload() {
    }
}
