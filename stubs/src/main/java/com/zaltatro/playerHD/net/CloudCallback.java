/*
 * Plain stand-in for the tablet edition's cloud service (song upload and cloud song
 * info; its singer pictures are AvatarDownloader's), which can't be had: every request ends as
 * failed, so the callers show what they show when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

import android.util.Log;

public class CloudCallback {

    private final String hash;
    private final String cloudType;

    public CloudCallback(String hash, String cloudType) {
        this.hash = hash;
        this.cloudType = cloudType;
    }

    public void onFailure() {
        Log.i("CloudCallback", "no cloud info for " + hash + " (" + cloudType + ")");
    }
}
