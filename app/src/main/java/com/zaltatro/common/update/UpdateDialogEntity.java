package com.zaltatro.common.update;

import com.google.gson.annotations.SerializedName;

/** A newer version of the app the server offers, as the update dialog shows it. */
public class UpdateDialogEntity {

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    /** What the new version brings. */
    @SerializedName("description")
    public String description;

    /** Where the package is downloaded from. */
    @SerializedName("download_url")
    public String downloadUrl;

    /** The old version may no longer be used: the dialog cannot be put aside. */
    @SerializedName("force")
    public boolean force;
}
