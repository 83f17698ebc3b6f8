/*
 * Opens the kugou_music_phone.db SQLite database at schema version 3 through Android's
 * SQLiteOpenHelper. On first creation it builds the full schema; on older installs it patches the
 * schema in place. onCreate makes all of its tables, the playlist-delete trigger and the indexes,
 * then seeds three playlists whose names come from string resources via the stored Context.
 * onUpgrade falls through from the version-1 step into the version-2 step, so a version-1 database
 * gets both. upgradeTwo adds columns only when columnIsExist, which reads column names from a
 * SELECT * cursor, reports them missing; a downgrade is accepted without changes.
 */
package com.zaltatro.framework.database.old;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.playerHD.R;

/**
 * kugou_music_phone.db
 */
public class DatabaseHelperV5 extends SQLiteOpenHelper {
    /**
     * Kept from the constructor because onCreate and onUpgrade both need it to read localized
     * playlist names from resources.
     */
    private Context context;
    /**
     * 构造方法 打开数据库或者创建数据库
     * 
     * @param context
     */
    public DatabaseHelperV5(Context context) {
        // Version 3 is compared with the version stored in the file: a new file goes to onCreate,
        // a stored 1 or 2 goes to onUpgrade, and a higher one goes to onDowngrade.
        // SQLiteOpenHelper opens lazily, so none of these run until a readable or writable
        // database is first requested.
        super(context, "kugou_music_phone.db", null,
                3);
        this.context = context;
    }

    /**
     * 创建表 索引 触发器 及初始歌单
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The songs table already carries quality with default -1 and the sq_hash/sq_size pair, so
        // a fresh install never needs upgradeTwo; sorted_index is also the third column of the
        // index built below.
        String createSongs = "CREATE TABLE IF NOT EXISTS " + "kugou_songs"
                + " (" + "_id INTEGER" + " PRIMARY KEY," + "sid INTEGER,"
                + "type INTEGER," + "display_name TEXT," + "trackName TEXT,"
                + "albumName TEXT," + "album_id INTEGER," + "track_id INTEGER,"
                + "artistName TEXT," + "genre TEXT," + "artist_id INTEGER,"
                + "size INTEGER," + "m4a_size INTEGER," + "m4a_hash TEXT,"
                + "size_320 INTEGER," + "hash_320 TEXT," + "duration INTEGER,"
                + "hashValue TEXT," + "m4aUrl TEXT," + "mvHashvalue TEXT,"
                + "mvtrack INTEGER," + "mvtype INTEGER,"
                + "mv_match_time INTEGER," + "bitrate INTEGER," + "extName TEXT,"
                + "filePath TEXT," + "parentPath TEXT," + "error INTEGER,"
                + "netType INTEGER," + "playCount INTEGER," + "mime_type TEXT,"
                + "alphabet CHAR(1)," + "is_delete BOOLEAN,"
                + "add_date INTEGER," + "modified_date INTEGER,"
                + "sorted_index FLOAT," + "file_pinyin_name TEXT,"
                + "file_pinyin_name_simple TEXT," + "file_digit_name TEXT,"
                + "file_digit_name_simple TEXT," + "quality INTEGER DEFAULT -1,"
                + "sq_hash TEXT," + "sq_size INTEGER" + " );";
        db.execSQL(createSongs);

        // In SQLite a CHECK that compares NULL yields NULL and passes, so name may be NULL but not
        // the empty string; the seeded rows below always set it.
        String createPlaylists = "CREATE TABLE IF NOT EXISTS "
                + "kugou_playlists" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "name TEXT CHECK( name != '' ),"
                + "type INTEGER," + "create_type INTEGER,"
                + "list_id INTEGER DEFAULT 0," + "weight INTEGER,"
                + "version INTEGER," + "add_date INTEGER,"
                + "modified_date INTEGER," + "status INTEGER DEFAULT 0,"
                + " userAccount TEXT," + "list_type INTEGER DEFAULT 0,"
                + "list_create_userid TEXT," + "list_create_listid TEXT,"
                + "list_create_username TEXT," + "list_ico TEXT,"
                + "list_tags TEXT," + "list_intro TEXT,"
                + "list_create_version INTEGER,"
                + "list_create_source INTEGER DEFAULT 1,"
                + "list_album_id INTEGER DEFAULT 0,"
                + "list_create_time INTEGER,"
                + "list_fav_version INTEGER DEFAULT 0" + ");";
        db.execSQL(createPlaylists);

        // 创建 channellists表
        String createChannel = "CREATE TABLE IF NOT EXISTS " + "kugou_channellists"
                + " (" + "_id INTEGER" + " PRIMARY KEY," + "fmid INTEGER,"
                + "fmname TEXT CHECK( fmname != '' )," + "classid INTEGER,"
                + "classname TEXT CHECK( classname != '' )," + "history INTEGER,"
                + "fmtype INTEGER,"
                + "isnew TEXT CHECK( isnew != '' )," + "imageurl TEXT CHECK( imageurl != '' )," + "bannerurl TEXT "
                + ",offset TEXT CHECK( offset != '' )," + "fmorder INTEGER,"
                + "hashvalue CHAR(32)," + "m4a_hash TEXT," + "size_320 INTEGER,"
                + "hash_320 TEXT," + "m4aurl TEXT," + "displayname CHAR(256),"
                + "trackname CHAR(256)," + "artistname CHAR(100),"
                + "extname CHAR(10)," + "duration INTEGER," + "bitrate INTEGER,"
                + "value1 TEXT CHECK( value1 != '' )," + "value2 TEXT CHECK( value2 != '' )," + "value3 TEXT CHECK( value3 != '' ),"
                + "add_date INTEGER," + "modified_date INTEGER);";
        // Several text columns reject '' the same way, so an unknown value must be stored as NULL
        // rather than an empty string, or the insert fails with a constraint error.
        db.execSQL(createChannel);

        String createFavorites = "CREATE TABLE IF NOT EXISTS "
                + "kugou_play_record" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "audioid INTEGER," + "type INTEGER,"
                + "position INTEGER," + "duration INTEGER," + "ext1 TEXT,"
                + "ext2 TEXT," + "ext3 TEXT," + "add_date INTEGER,"
                + "modified_date INTEGER" + ");";
        db.execSQL(createFavorites);

        // Repeats most song columns of kugou_songs and adds playlistid, songid, fileid and
        // playorder to tie a row to a playlist; downloadStatus defaults to -1 like quality.
        String createPlaylistsongs = "CREATE TABLE IF NOT EXISTS "
                + "kugou_playlist_songs" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "sid INTEGER," + "type INTEGER,"
                + "display_name TEXT," + "trackName TEXT,"
                + "albumName TEXT," + "album_id INTEGER," + "track_id INTEGER,"
                + "artistName TEXT," + "genre TEXT," + "artist_id INTEGER,"
                + "size INTEGER," + "m4a_size INTEGER," + "m4a_hash TEXT,"
                + "size_320 INTEGER," + "hash_320 TEXT," + "duration INTEGER,"
                + "hashValue TEXT," + "m4aUrl TEXT," + "mvHashvalue TEXT,"
                + "mvtrack INTEGER," + "mvtype INTEGER," + "bitrate INTEGER,"
                + "extName TEXT," + "filePath TEXT," + "parentPath TEXT,"
                + "error INTEGER," + "netType INTEGER," + "playCount INTEGER,"
                + "mime_type TEXT," + "alphabet CHAR(1)," + "is_delete BOOLEAN,"
                + "playlistid INTEGER," + "songid INTEGER," + "fileid INTEGER,"
                + "playorder INTEGER," + "add_date INTEGER,"
                + "modified_date INTEGER," + "file_pinyin_name TEXT,"
                + "file_pinyin_name_simple TEXT," + "file_digit_name TEXT,"
                + "file_digit_name_simple TEXT,"
                + "downloadStatus INTEGER DEFAULT -1,"
                + "quality INTEGER DEFAULT -1," + "sq_hash TEXT,"
                + "sq_size INTEGER" + " );";
        db.execSQL(createPlaylistsongs);

        String createlyroffset = "CREATE TABLE IF NOT EXISTS "
                + "kugou_lyr_offsets" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "path TEXT," + "offset INTEGER,"
                + "ext1 TEXT," + "ext2 TEXT," + "add_date INTEGER,"
                + "modified_date INTEGER" + ");";
        db.execSQL(createlyroffset);

        String createDownloadSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_download" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "key TEXT," + "filePath TEXT,"
                + "songHashValue TEXT," + "fileName TEXT," + "fileSize INTEGER,"
                + "haveRead INTEGER," + "mimeType TEXT," + "state INTEGER,"
                + "classid INTEGER," + "ext1 TEXT," + "ext2 TEXT," + "ext3 TEXT,"
                + "ext4 TEXT," + "ext5 TEXT," + "add_date INTEGER,"
                + "modified_date INTEGER,"
                + "countOff INTEGER DEFAULT 0 );";
        // countOff defaults to 0, so rows inserted without it still hold a number.
        db.execSQL(createDownloadSql);

        // kugou_mv_download
        String creteMvDownloadSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_mv_download" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "fileName TEXT," + "filePath TEXT,"
                + "mvHash TEXT," + "singer TEXT," + "mvIntro TEXT," + "mvBitrate INTEGER,"
                + "add_date INTEGER," + "modified_date INTEGER" + ");";
        // mvBitrate is part of the table here; on a version-1 database upgradeTwo adds it instead,
        // with default 0.
        db.execSQL(creteMvDownloadSql);

        // kugou_playlist_operate
        String createPlayListOPDownloadSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_playlist_operate" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "type INTEGER," + "songId INTEGER,"
                + "localListId INTEGER," + "serverListId INTEGER,"
                + "playlistName TEXT," + "hashValue TEXT,"
                + "duration INTEGER," + "size INTEGER," + "weight INTEGER,"
                + "bitrate INTEGER," + "displayName TEXT," + "extname TEXT,"
                + "fileID INTEGER," + "listVersion INTEGER," + "add_date INTEGER,"
                + "modified_date INTEGER," + "useraccount TEXT,"
                + "status INTEGER DEFAULT 0);";
        // The same definition is repeated in the version-2 upgrade step, so both must change
        // together to keep fresh and upgraded databases alike.
        db.execSQL(createPlayListOPDownloadSql);

        // kugou_alarms
        String createAlramsDownloadSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_alarms" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "hour INTEGER," + "minutes INTEGER,"
                + "days_of_week INTEGER," + "alarm_time INTEGER,"
                + "enabled INTEGER," + "vibrate INTEGER," + "message TEXT,"
                + "alert TEXT," + "times INTEGER," + "interval INTEGER,"
                + "add_date INTEGER," + "is_lazy_alarm INTEGER,"
                + "modified_date INTEGER);";
        db.execSQL(createAlramsDownloadSql);

        // kugou_artist_follow
        String artistFollowSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_artist_follow" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "artist_name TEXT," + "artist_id INTEGER,"
                + "artist_img_url TEXT," + "artist_song_count INTEGER,"
                + "artist_mv_count INTEGER," + "artist_album_count INTEGER,"
                + "add_date INTEGER," + "modified_date INTEGER);";
        // Also recreated by the version-2 upgrade step with matching columns.
        db.execSQL(artistFollowSql);

        // subscribe table
        String subscribeSql = "CREATE TABLE IF NOT EXISTS "
                + "kguou_subscribe" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "depend_id INTEGER,"
                + "depend_extend_id INTEGER," + "title TEXT,"
                + "list_image_url TEXT," + "detail_image_url TEXT,"
                + "depend_type INTEGER," + "add_date INTEGER,"
                + "modified_date INTEGER);";
        db.execSQL(subscribeSql);
        
        //kugou_full_screen_avatar
        String avatarSql = "CREATE TABLE IF NOT EXISTS "
                + "kugou_full_screen_avatar" + " (" + "_id INTEGER"
                + " PRIMARY KEY," + "artist_name TEXT,"
                + "show_mode INTEGER," + "last_download_time INTEGER,"
                + "add_date INTEGER," + "modified_date INTEGER);";
        db.execSQL(avatarSql);
        

        /* trigger */
        String tq1_1 = "CREATE TRIGGER " + "kgplaylist_delete"
                + " DELETE ON kugou_playlists BEGIN DELETE from "
                + "kugou_playlist_songs"
                + " where playlistid=old._id;END;";
        // Deleting a playlist row removes its entries from kugou_playlist_songs, matched through
        // playlistid; for example, deleting playlist _id 4 deletes every song row with playlistid
        // 4.
        db.execSQL(tq1_1);

        /* index */
        String index_songs = "CREATE INDEX idx_kugou_songs_filepath_hashvalue "
                + "ON " + "kugou_songs" + " ( filePath, hashValue, sorted_index );";
        // The column order allows lookups by filePath, then hashValue, then sorted_index; a query
        // filtering only on hashValue cannot use this index, because hashValue is not its leading
        // column.
        db.execSQL(index_songs);

        String index_playlist_songs = "CREATE INDEX idx_playlist_songs_filepath_hashvalue "
                + "ON " + "kugou_playlist_songs" + " ( filePath, hashValue );";
        db.execSQL(index_playlist_songs);

        String index_playlist_songs1 = "CREATE INDEX idx_playlist_songs_songid_playlistid "
                + "ON " + "kugou_playlist_songs" + " ( songid, playlistid );";
        // A second index on kugou_playlist_songs serves lookups by songid, or by songid plus
        // playlistid.
        db.execSQL(index_playlist_songs1);

        String index_lyr_offset_songs = "CREATE INDEX idx_lyroffset_path "
                + "ON " + "kugou_lyr_offsets" + " ( path );";
        // Lets lyric-offset rows be found by file path without scanning the table.
        db.execSQL(index_lyr_offset_songs);

        /* init data */
        ContentValues playlistdata[] = new ContentValues[3];
        // 我的收藏
        playlistdata[0] = new ContentValues(5);
        // Capacity 5 matches the five values put. Because names come from resources, the stored
        // text follows the device language at creation time; the version-2 upgrade renames the
        // favourites row with the current string.
        playlistdata[0].put("name", context.getString(R.string.navigation_my_fav));
        playlistdata[0].put("type", 1);
        playlistdata[0].put("create_type", 1);
        // The two timestamps come from separate calls and can differ by a millisecond.
        playlistdata[0].put("add_date", System.currentTimeMillis());
        playlistdata[0].put("modified_date", System.currentTimeMillis());

        playlistdata[1] = new ContentValues(5);
        playlistdata[1].put("name", context.getString(R.string.menu_recent));
        playlistdata[1].put("type", 1);
        playlistdata[1].put("create_type", 1);
        playlistdata[1].put("add_date", System.currentTimeMillis());
        playlistdata[1].put("modified_date", System.currentTimeMillis());

        // 试听列表
        playlistdata[2] = new ContentValues(5);
        playlistdata[2].put("name", context.getString(R.string.netlisten_playlist_name));
        playlistdata[2].put("type", 1);
        playlistdata[2].put("create_type", 1);
        playlistdata[2].put("add_date", System.currentTimeMillis());
        playlistdata[2].put("modified_date", System.currentTimeMillis());

        // On the freshly created table the three inserts get _id 1, 2 and 3 in this order, which
        // is why the upgrade can address the favourites list as _id 1. "name" is the null-column
        // hack, used only if a ContentValues were empty.
        db.insert("kugou_playlists", "name", playlistdata[0]);
        db.insert("kugou_playlists", "name", playlistdata[1]);
        db.insert("kugou_playlists", "name", playlistdata[2]);
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade; a newer
     * database is opened as it stands and its version is then set to 3. The lint suppression
     * covers the override annotation on this method.
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends in break: version 1 runs upgradeTwo and then falls into the version-2
        // steps, while version 2 runs only those. Each case has its own try/catch, so a failure is
        // printed and the helper still records version 3, leaving the skipped steps undone.
        switch (oldVersion) {
        case 1:
            try {
                // If kugou_mv_download is missing, upgradeTwo throws after the two quality columns
                // were added; this catch lets case 2 still run.
                upgradeTwo(db);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        case 2:
            try {
                // IF NOT EXISTS makes this step a no-op where the table already exists; its
                // columns match the onCreate definition.
                String play_operate_sql = "CREATE TABLE IF NOT EXISTS "
                        + "kugou_playlist_operate" + " ("
                        + "_id INTEGER" + " PRIMARY KEY," + "type INTEGER," + "songId INTEGER," + "localListId INTEGER," + "serverListId INTEGER,"
                        + "playlistName TEXT," + "hashValue TEXT," + "duration INTEGER," + "size INTEGER," + "weight INTEGER,"
                        + "bitrate INTEGER," + "displayName TEXT," + "extname TEXT," + "fileID INTEGER," + "listVersion INTEGER,"
                        + "add_date INTEGER," + "modified_date INTEGER," + "useraccount TEXT," + "status INTEGER DEFAULT 0);";
                // Once this succeeds, the next statement renames playlist _id 1, the first row
                // seeded by onCreate, to the current favourites string. The name is passed as a
                // bound argument, so quotes in the text need no escaping.
                db.execSQL(play_operate_sql);

                // 修改 我的收藏
                db.execSQL("update kugou_playlists set name=? where _id = 1",
                        new Object[] { context.getString(R.string.navigation_my_fav) });

                // kugou_alarms
                String createAlramsDownloadSql = "CREATE TABLE IF NOT EXISTS " + "kugou_alarms"
                        + " (" + "_id INTEGER" + " PRIMARY KEY," + "hour INTEGER,"
                        + "minutes INTEGER," + "days_of_week INTEGER,"
                        + "alarm_time INTEGER," + "enabled INTEGER,"
                        + "vibrate INTEGER," + "message TEXT," + "alert TEXT,"
                        + "times INTEGER," + "interval INTEGER,"
                        + "add_date INTEGER," + "is_lazy_alarm INTEGER,"
                        + "modified_date INTEGER);";
                // A failure in any earlier statement of this block jumps to the catch and skips
                // this statement and everything after it.
                db.execSQL(createAlramsDownloadSql);

                // kugou_artist_follow
                String artistFollowSql = "CREATE TABLE IF NOT EXISTS "
                        + "kugou_artist_follow" + " ("
                        + "_id INTEGER" + " PRIMARY KEY," + "artist_name TEXT,"
                        + "artist_id INTEGER," + "artist_img_url TEXT,"
                        + "artist_song_count INTEGER,"
                        + "artist_mv_count INTEGER,"
                        + "artist_album_count INTEGER," + "add_date INTEGER,"
                        + "modified_date INTEGER);";
                db.execSQL(artistFollowSql);

                // Kept last: DROP TRIGGER without IF EXISTS fails when kgsong_delete is absent,
                // and because it comes last, that error skips no other step in the block.
                db.execSQL("DROP TRIGGER kgsong_delete;");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds the version-2 columns, each guarded by columnIsExist, so rerunning on a partly upgraded
     * database adds only what is missing. ALTER TABLE ADD COLUMN fills existing rows with the
     * default, so old songs read quality -1 and old MV downloads read mvBitrate 0.
     */
    private void upgradeTwo(SQLiteDatabase db) {
        String sql_songs = "ALTER TABLE " + "kugou_songs"
                + " ADD COLUMN quality INTEGER DEFAULT -1";
        if (!columnIsExist(db, "kugou_songs", "quality")) {
            db.execSQL(sql_songs);
        }
        String sql_playlist_songs = "ALTER TABLE "
                + "kugou_playlist_songs"
                + " ADD COLUMN quality INTEGER DEFAULT -1";
        if (!columnIsExist(db, "kugou_playlist_songs", "quality")) {
            db.execSQL(sql_playlist_songs);
        }
        
        // mv download
        String sql_mv_down = "ALTER TABLE "
                + "kugou_mv_download"
                + " ADD COLUMN mvBitrate INTEGER DEFAULT 0";
        // If the table itself is missing, the check returns false and the ALTER throws, which
        // propagates to onUpgrade.
        if (!columnIsExist(db, "kugou_mv_download", "mvBitrate")) {
            db.execSQL(sql_mv_down);
        }
    }

    /**
     * Answers from the result column names of SELECT *, which come from the prepared statement, so
     * an empty table still answers correctly and no row is fetched. Any error, such as a missing
     * table, is printed and yields false. tableName is built into the SQL text rather than bound,
     * so only a plain table name works.
     */
    private boolean columnIsExist(SQLiteDatabase db, String tableName,
            String columnName) {
        Cursor cursor = null;
        String query = "SELECT * from " + tableName;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 for an unknown name; for example, quality in an old
                // kugou_songs gives -1 and so false.
                if (index >= 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early return true, so the cursor is never left
            // open.
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
