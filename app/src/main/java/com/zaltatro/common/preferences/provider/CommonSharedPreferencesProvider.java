package com.zaltatro.common.preferences.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Serves the process-shared preference cache (PreferenceManager) to the app's other process
 * under PreferenceProviderConstants.AUTHORITY: query by key (selection args [key]) gives one
 * (key, value) row when the key is held; insert/update put (key, value); delete removes the key.
 */
public class CommonSharedPreferencesProvider extends ContentProvider {

    private static final String KEY = PreferenceProviderConstants.PreferenceColumns.KEY_COLUMN;
    private static final String VALUE = PreferenceProviderConstants.PreferenceColumns.VALUE_COLUMN;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{KEY, VALUE});
        String key = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        if (key != null && PreferenceManager.contains(key)) {
            cursor.addRow(new Object[]{key, PreferenceManager.getValue(key)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values != null && values.getAsString(KEY) != null) {
            PreferenceManager.put(values.getAsString(KEY), values.getAsString(VALUE));
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        return key != null && PreferenceManager.remove(key) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) != null && values != null && values.getAsString(KEY) != null ? 1 : 0;
    }
}
