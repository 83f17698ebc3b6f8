package com.zaltatro.common.database;

/**
 * Authority of CommonProvider, the shared database provider (as registered in the manifest).
 */
public final class ProviderConfig {

    public static final String AUTHORITY = "com.zaltatro.android.auto.common.provider";

    private ProviderConfig() {
    }
}
