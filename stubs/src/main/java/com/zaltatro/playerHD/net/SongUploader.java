/*
 * Plain stand-in for the tablet edition's cloud service (song upload and cloud song
 * info; its singer pictures are AvatarDownloader's), which can't be had: every request ends as
 * failed, so the callers show what they show when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

import android.content.Context;

import com.zaltatro.playerHD.entity.UploadRequest;

public class SongUploader {

    private final UploadListener listener;
    private UploadRequest request;

    public SongUploader(Context context, UploadListener listener) {
        this.listener = listener;
    }

    public void setRequest(UploadRequest request) {
        this.request = request;
    }

    public void start() {
        if (listener != null) {
            listener.onUploadFinished(request, false);
        }
    }
}
