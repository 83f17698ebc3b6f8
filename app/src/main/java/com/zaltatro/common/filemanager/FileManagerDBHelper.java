package com.zaltatro.common.filemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of a database that holds the file manager's tables (files, downloads in progress,
 * and which list holds which file).
 */
public abstract class FileManagerDBHelper extends SQLiteOpenHelper {

    public FileManagerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** Creates the file tables where missing. */
    protected void createFileDBTable(SQLiteDatabase db) {
        db.execSQL(FileDbSchema.CREATE_TABLE_SQL);
        db.execSQL("CREATE TABLE IF NOT EXISTS file_downloading"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fileid INTEGER,"
                + "downloadsize INTEGER,"
                + "downloadstate INTEGER,"
                + "downloadurl TEXT,"
                + "temppath TEXT,"
                + "filehash TEXT COLLATE NOCASE,"
                + "musichash TEXT COLLATE NOCASE,"
                + "filekey TEXT,"
                + "filesize INTEGER,"
                + "addtime INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS file_holder"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fileid INTEGER,"
                + "holdertype INTEGER,"
                + "holdername TEXT);");
    }
}
