/*
 * Plain stand-in for the tablet edition's cloud service (song upload and cloud song
 * info; its singer pictures are AvatarDownloader's), which can't be had: every request ends as
 * failed, so the callers show what they show when the cloud does not answer.
 */
package com.zaltatro.playerHD.net;

import java.util.Hashtable;

public class CloudRequest {

    private Hashtable params;

    public void setParams(Hashtable params) {
        this.params = params;
    }
}
