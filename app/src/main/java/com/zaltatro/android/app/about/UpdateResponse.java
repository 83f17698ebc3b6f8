/*
 * Holds the parsed result of the version check as a plain bean that UpdateResponsePackage fills
 * field by field, setting success only after the other four fields are filled.
 */
package com.zaltatro.android.app.about;

/** The answer of the version check: the newest version, where to get it and by which channel. */
public class UpdateResponse {

    /**
     * Defaults to false, so a response that was never filled reads as a failed check.
     */
    private boolean success;
    /**
     * The parser writes "0" here when the answer carries no version.
     */
    private String version;
    private String downloadUrl;
    private String updateTitle;
    private String channel;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
