package com.zaltatro.framework.cloud.manager;

/**
 * What the cloud playlist work is doing now: uploading local changes, downloading the server's
 * lists, syncing both ways, or saving a list to the local tables. The pages read it to hold back
 * edits while the lists change under them.
 */
public class SyncStateManager {

    private static final SyncStateManager INSTANCE = new SyncStateManager();

    private volatile boolean uploading;
    private volatile boolean downloading;
    private volatile boolean syncing;
    private volatile boolean saving;

    public static SyncStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /** Talking to the server (up or down). */
    public boolean isCloudBusy() {
        return uploading || downloading || syncing;
    }

    /** Writing the local playlist tables. */
    public boolean isLocalBusy() {
        return saving;
    }
}
