// Stand-in for the karaoke works upload service of the SDK (its servers can't be reached here): how an
// upload reports back.
package com.zaltatro.ultimatetv.upload;

public interface UploadCallback {
    void onProgress(int percent);

    void onSuccess(String opusId);

    void onFailure(int code, String message);

    /** The SDK player's name for a failed conversion or upload. */
    default void onUploadError(int code, String message) {
        onFailure(code, message);
    }

    /** The SDK player's progress report (state 0 = converting the take). */
    default void onUploadState(int state, int percent) {
        onProgress(percent);
    }
}
