package com.zaltatro.framework.database;

import android.content.ContentProvider;
import android.content.Context;

/**
 * Base of the app's content providers that set themselves up from a context: the system's
 * onCreate() hands the provider's context to onCreate(Context).
 */
public abstract class ProviderDelegate extends ContentProvider {

    public abstract boolean onCreate(Context context);

    @Override
    public boolean onCreate() {
        return onCreate(getContext());
    }
}
