package com.zaltatro.framework.cache.impl;

import android.content.Context;

import com.zaltatro.framework.cache.LocalCache;

/**
 * The local cache in the application's cache folder.
 */
public class DefaultLocalCache implements LocalCache {

    private final Context context;

    public DefaultLocalCache(Context context) {
        this.context = context.getApplicationContext();
    }
}
