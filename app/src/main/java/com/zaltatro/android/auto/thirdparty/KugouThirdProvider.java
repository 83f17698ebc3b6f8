/*
 * Serves two tables, user and flag, through a content provider whose authority is this app's
 * package name plus ".third.provider". Each call maps its URI to a table name with resolveTable
 * and then passes it to the database from the ThirdTokenDataHelper that onCreate obtains. Insert
 * empties the table before writing, so each table keeps only the row written last. Delete empties
 * the whole table, and update changes nothing. The static URIs and the matcher read the package
 * name from AppContextHolder when the class loads, so that holder must already have a context by
 * then.
 */
package com.zaltatro.android.auto.thirdparty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

public class KugouThirdProvider extends ContentProvider {

    private Context context;
    private ThirdTokenDataHelper dataHelper;
    /**
     * Callers build their URIs from these constants, so they must match the authority and paths
     * registered in the static block below.
     */
    public static final String USER_URI = "content://" + AppContextHolder.getInstance().getContext().getPackageName() + ".third.provider/user";
    public static final String FLAG_URI = "content://" + AppContextHolder.getInstance().getContext().getPackageName() + ".third.provider/flag";

    private static final int CODE_USER = 0;
    private static final int CODE_FLAG = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AppContextHolder.getInstance().getContext().getPackageName() + ".third.provider", "/user", CODE_USER);
        uriMatcher.addURI(AppContextHolder.getInstance().getContext().getPackageName() + ".third.provider", "/flag", CODE_FLAG);
    }

    private String resolveTable(Uri uri) {
        String table = null;
        switch (uriMatcher.match(uri)) {
            case CODE_USER:
                table = "user";
                break;
            case CODE_FLAG:
                table = "flag";
                break;

        }
        Log.e("=================>", table);
        return table;
    }



    @Override
    public boolean onCreate() {
        context = getContext();
        dataHelper = ThirdTokenDataHelper.getHelper(context);
        return true;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = resolveTable(uri);
        KGLog.e("Thirdprovider", "delete "+table);
        // Selection and its arguments are not used: every row of the table is removed, and the
        // method returns 0 whatever the count.
        dataHelper.getWritableDatabase().execSQL("delete from  " + table);
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The same authority string is returned for every URI, whichever table it names.
        return AppContextHolder.getInstance().getContext().getPackageName() + ".third.provider";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only one row is kept per table: clear it before inserting
        String table = resolveTable(uri);
        dataHelper.getWritableDatabase().execSQL("delete from " + table);
        // The caller gets back the URI it passed in, not a URI for the new row.
        dataHelper.getWritableDatabase().insert(table,null,values);
        return uri;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = resolveTable(uri);
        // Projection, selection, arguments and sort order go straight to SQLite, with no grouping
        // and no limit.
        return dataHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

}
