package com.zaltatro.android.auto.thirdparty;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind KugouThirdProvider, shared with the car's other apps: table user holds the
 * signed-in user (id, token, expire), table flag the pending login/logout operation (id, op, time).
 */
public class ThirdTokenDataHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "third_token.db";
    private static final int DB_VERSION = 1;

    private static ThirdTokenDataHelper helper;

    private ThirdTokenDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ThirdTokenDataHelper getHelper(Context context) {
        if (helper == null) {
            helper = new ThirdTokenDataHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user (id TEXT, token TEXT, expire TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS flag (id TEXT, op TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS flag");
        onCreate(db);
    }
}
