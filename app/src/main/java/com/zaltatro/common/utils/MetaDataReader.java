/*
 * Lazily reads the application's manifest meta-data bundle and serves typed values from it,
 * retrying the load on each getter call while the bundle is still null. When the bundle cannot be
 * loaded, each getter falls back to a fixed default: false, null, 0 or an empty string.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    private static volatile MetaDataReader instance;
    private Context context;
    private Bundle metaData = null;

    private MetaDataReader(Context context) {
        this.context = context;
        this.metaData = loadMetaData();
    }

    private Bundle loadMetaData() {
        try {
            return this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            // A lookup error yields null instead of throwing, and the getters treat that as
            // meta-data not yet available.
            return null;
        }
    }

    /**
     * The context from the first call is kept for the life of the process, and contexts passed on
     * later calls are ignored.
     */
    public static MetaDataReader getInstance(Context context) {
        if (instance == null) {
            instance = new MetaDataReader(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        if (metaData == null) {
            metaData = loadMetaData();
        }
        // Bundle.getBoolean itself returns false for an absent key, so false can mean missing,
        // non-boolean or really false.
        return metaData != null ? metaData.getBoolean(key) : false;
    }

    public Bundle getBundle(String key){
        if (metaData == null) {
            metaData = loadMetaData();
        }
        return metaData != null ? metaData.getBundle(key) : null;
    }

    public int getInt(String key) {
        if (metaData == null) {
            metaData = loadMetaData();
        }
        return metaData != null ? metaData.getInt(key) : 0;
    }

    public String getString(String key) {
        if (metaData == null) {
            metaData = loadMetaData();
        }
        // The empty-string default covers only a missing bundle, because an absent key inside a
        // loaded bundle still gives null from Bundle.getString.
        return metaData != null ? metaData.getString(key) : "";
    }
}
