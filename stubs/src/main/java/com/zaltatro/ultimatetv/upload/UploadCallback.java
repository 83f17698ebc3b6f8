// Stand-in for the karaoke works upload service of the SDK (its servers can't be reached here): how an
// upload reports back.
package com.zaltatro.ultimatetv.upload;

public interface UploadCallback {
    void onProgress(int percent);

    void onSuccess(String opusId);

    void onFailure(int code, String message);
}
