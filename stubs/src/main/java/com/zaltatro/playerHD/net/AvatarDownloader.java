/*
 * Plain stand-in for the tablet edition's cloud service (song upload, singer pictures, cloud song
 * info), which can't be had: every request ends as failed, so the callers show what they show
 * when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

import android.content.Context;

import com.zaltatro.playerHD.entity.AvatarRequest;

public class AvatarDownloader {

    private final DownloadCallback callback;
    private AvatarRequest request;

    public AvatarDownloader(Context context, DownloadCallback callback) {
        this.callback = callback;
    }

    public void setRequest(AvatarRequest request) {
        this.request = request;
    }

    public void start() {
        if (callback != null) {
            callback.onAvatarFailed(request);
        }
    }
}
