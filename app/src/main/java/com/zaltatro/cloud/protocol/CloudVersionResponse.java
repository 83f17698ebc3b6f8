package com.zaltatro.cloud.protocol;

import java.util.ArrayList;

/**
 * Answer of the cloud version request: status (144 = answered), the versions of the user's lists
 * and one version for the whole set, which changes whenever a list comes, goes or changes.
 */
public class CloudVersionResponse {
    private final int status;
    private final ArrayList versionItems;

    public CloudVersionResponse(int status, ArrayList versionItems) {
        this.status = status;
        this.versionItems = versionItems;
    }

    public int getStatus() {
        return status;
    }

    /** The lists' items (CloudVersionItem). */
    public ArrayList getVersionItems() {
        return versionItems;
    }

    /** Version of the whole set, made from every list's id and version. */
    public int getVersion() {
        int version = versionItems.size();
        for (int i = 0; i < versionItems.size(); i++) {
            CloudVersionItem item = (CloudVersionItem) versionItems.get(i);
            version = 31 * version + item.getListId();
            version = 31 * version + item.getVersion();
        }
        return version;
    }
}
