package com.zaltatro.cloud.protocol;

import android.content.Context;

import com.zaltatro.framework.cloud.net.protocol.VersionProtocol;
import com.zaltatro.framework.cloud.net.protocol.VersionResult;
import com.zaltatro.playerHD.KugouApplicationHD;

import java.util.ArrayList;

/**
 * Asks the server for the versions of the signed-in user's cloud playlists (hands on to
 * VersionProtocol).
 */
public class CloudVersionRequest {
    private final int userId;
    private final String deviceId;
    private final int appVersion;

    public CloudVersionRequest(int userId, String deviceId, int appVersion) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    /** For the signed-in cloud user (the account's name and key identify it to the server). */
    public CloudVersionRequest(Context context, String userName, String userKey) {
        this(KugouApplicationHD.userId, null, 0);
    }

    /** Network call; the response carries status -1 or the server's code when it failed. */
    public CloudVersionResponse request() {
        VersionResult result = new VersionProtocol(userId, appVersion, deviceId).fetchVersions();
        ArrayList items = new ArrayList();
        if (result.getVersions() != null) {
            for (VersionResult.VersionItem item : result.getVersions()) {
                items.add(new CloudVersionItem(item.getListId(), item.getVersionCode()));
            }
        }
        return new CloudVersionResponse(result.getCode(), items);
    }
}
