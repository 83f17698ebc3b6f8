package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What this device may do: allowDownload 1 = songs may be downloaded.
 */
public class DeviceStatus implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("allow_download")
    public int allowDownload;

    public int getAllowDownload() {
        return allowDownload;
    }
}
