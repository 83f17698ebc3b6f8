/*
 * Plain stand-in for the tablet edition's cloud service (song upload and cloud song
 * info; its singer pictures are AvatarDownloader's), which can't be had: every request ends as
 * failed, so the callers show what they show when the cloud does not answer.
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
