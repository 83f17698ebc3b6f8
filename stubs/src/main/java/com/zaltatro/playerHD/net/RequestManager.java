/*
 * Plain stand-in for the tablet edition's cloud service (song upload, singer pictures, cloud song
 * info), which can't be had: every request ends as failed, so the callers show what they show
 * when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void send(CloudRequest request, CloudCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
