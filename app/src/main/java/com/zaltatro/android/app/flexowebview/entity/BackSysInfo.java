/*
 * Plain mutable holder for an int status and two version strings, which are set and read only
 * through its getters and setters.
 */
package com.zaltatro.android.app.flexowebview.entity;

/** The app version as the web page's query 122 gets it. */
public class BackSysInfo {
    /**
     * Nothing here validates or defaults the fields, so an unset status reads 0 and unset strings
     * read null.
     */
    private int status;
    private String version;
    private String versionName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
