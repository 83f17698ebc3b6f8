/*
 * Holds the table name and the CREATE statement for the file table, one column per stored
 * attribute of a file.
 */
package com.zaltatro.common.filemanager;

/**
 * Schema of the file table: one row per audio file the app knows (local, cached or downloaded).
 */
public class FileDbSchema {

    public static final String TABLE_FILE = "file";

    /**
     * IF NOT EXISTS makes the statement harmless on a database that already has the table, and
     * NOCASE makes both hash columns compare without regard to letter case. The table name is
     * written out here, not taken from TABLE_FILE, so both must change together.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS file"
            + " (fileid INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "fileuserkey TEXT,"
            + "filehash TEXT COLLATE NOCASE,"
            + "filesize INTEGER,"
            + "extname TEXT,"
            + "filepath TEXT,"
            + "parentpath TEXT,"
            + "source TEXT,"
            + "musicname TEXT,"
            + "musichash TEXT COLLATE NOCASE,"
            + "qualitytype INTEGER,"
            + "bitrate INTEGER,"
            + "duration INTEGER,"
            + "singer TEXT,"
            + "albumname TEXT,"
            + "mimetype TEXT,"
            + "classid INTEGER,"
            + "downloadurl TEXT,"
            + "file_pinying_name TEXT,"
            + "file_pinying_name_simple TEXT,"
            + "file_digit_name TEXT,"
            + "file_digit_name_simple TEXT,"
            + "alphabet TEXT,"
            + "addedtime INTEGER,"
            + "lastmotifytime INTEGER);";
}
