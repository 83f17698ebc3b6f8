package com.zaltatro.cloud.protocol;

/** One cloud playlist's id and version, as the version request lists them. */
public class CloudVersionItem {
    private final int listId;
    private final int version;

    public CloudVersionItem(int listId, int version) {
        this.listId = listId;
        this.version = version;
    }

    public int getListId() {
        return listId;
    }

    public int getVersion() {
        return version;
    }
}
