package com.zaltatro.framework.cloud.net.protocol;

import java.util.List;

/** The versions of a user's cloud playlists; code VersionProtocol.CODE_OK when the server answered. */
public class VersionResult {

    /** A list (its id) and its version. */
    public static class VersionItem {
        private final int listId;
        private final int versionCode;

        public VersionItem(int listId, int versionCode) {
            this.listId = listId;
            this.versionCode = versionCode;
        }

        public int getListId() {
            return listId;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    private final int code;
    private final List<VersionItem> versions;

    public VersionResult(int code, List<VersionItem> versions) {
        this.code = code;
        this.versions = versions;
    }

    public int getCode() {
        return code;
    }

    public List<VersionItem> getVersions() {
        return versions;
    }
}
