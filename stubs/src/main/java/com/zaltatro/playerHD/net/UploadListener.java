/*
 * Plain stand-in for the tablet edition's cloud service (song upload and cloud song
 * info; its singer pictures are AvatarDownloader's), which can't be had: every request ends as
 * failed, so the callers show what they show when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

import com.zaltatro.playerHD.entity.UploadRequest;

public interface UploadListener {

    void onUploadFinished(UploadRequest request, boolean success);
}
