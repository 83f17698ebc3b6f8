/*
 * Stand-in for the tablet edition's cloud service (which can't be had): the answer to a singer
 * picture request of AvatarDownloader, the path the picture was saved at, or failed.
 */
package com.zaltatro.playerHD.net;

import com.zaltatro.playerHD.entity.AvatarRequest;

public interface DownloadCallback {

    void onAvatarLoaded(AvatarRequest request, String path);

    void onAvatarFailed(AvatarRequest request);
}
