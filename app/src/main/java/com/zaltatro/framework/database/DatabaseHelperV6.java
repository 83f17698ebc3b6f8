/*
 * Defines the app's SQLite schema and keeps it current through SQLiteOpenHelper. For a new file,
 * onCreate builds every table, a trigger that cleans up after playlist deletes and the lookup
 * indexes, then seeds three playlists. When the stored version is below 4, onUpgrade runs
 * column-adding steps. Each step issues ALTER TABLE only after columnIsExist reports the column
 * absent, so a step can meet a database that already has the column. upgradeSix groups another set
 * of such guarded steps for callers that hold an open database.
 */
package com.zaltatro.framework.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.playerHD.R;

public class DatabaseHelperV6 extends SQLiteOpenHelper {

	/**
	 * Kept only so onCreate can read the localized names of the three seed playlists from string
	 * resources.
	 */
	private Context context;

	public DatabaseHelperV6(Context context) {
		// SQLiteOpenHelper compares version 4 with the file's stored version. A new file goes to
		// onCreate, a lower stored version to onUpgrade and a higher one to onDowngrade, after
		// which 4 is stored. The null factory gives default cursors.
		super(context, "kugou_music_phone_v6.db", null, 4);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// quality defaults to -1, so a song inserted without it reads -1 rather than NULL.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_songs ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "sid INTEGER,"
				+ "type INTEGER,"
				+ "display_name TEXT,"
				+ "trackName TEXT,"
				+ "albumName TEXT,"
				+ "album_id INTEGER,"
				+ "track_id INTEGER,"
				+ "artistName TEXT,"
				+ "genre TEXT," 
				+ "artist_id INTEGER,"
				+ "size INTEGER,"
				+ "m4a_size INTEGER,"
				+ "m4a_hash TEXT,"
				+ "size_320 INTEGER,"
				+ "hash_320 TEXT,"
				+ "duration INTEGER,"
				+ "hashValue TEXT," 
				+ "m4aUrl TEXT," 
				+ "mvHashvalue TEXT," 
				+ "mvtrack INTEGER," 
				+ "mvtype INTEGER," 
				+ "mv_match_time INTEGER,"
				+ "bitrate INTEGER,"
				+ "extName TEXT,"
				+ "filePath TEXT," 
				+ "parentPath TEXT," 
				+ "error INTEGER," 
				+ "netType INTEGER,"
				+ "playCount INTEGER,"
				+ "mime_type TEXT,"
				+ "alphabet CHAR(1)," 
				+ "is_delete BOOLEAN," 
				+ "add_date INTEGER," 
				+ "modified_date INTEGER,"
				+ "sorted_index FLOAT,"
				+ "file_pinyin_name TEXT,"
				+ "file_pinyin_name_simple TEXT,"
				+ "file_digit_name TEXT,"
				+ "file_digit_name_simple TEXT,"
				+ "quality INTEGER DEFAULT -1,"
				+ "sq_hash TEXT,"
				+ "sq_size INTEGER " 
				+ ");");
		// A CHECK whose result is NULL does not fail, so name rejects only the empty string and a
		// NULL name still passes. list_id, status, list_type and list_fav_version default to 0,
		// and list_create_source defaults to 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_playlists ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "name TEXT CHECK( name != '' ),"
				+ "type INTEGER,"
				+ "create_type INTEGER,"
				+ "list_id INTEGER DEFAULT 0," 
				+ "weight INTEGER,"
				+ "version INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER,"
				+ "status INTEGER DEFAULT 0, "
				+ "userAccount TEXT,"
				+ "list_type INTEGER DEFAULT 0,"
				+ "list_create_userid TEXT,"
				+ "list_create_listid TEXT,"
				+ "list_create_username TEXT,"
				+ "list_ico TEXT,"
				+ "list_tags TEXT,"
				+ "list_intro TEXT,"
				+ "list_create_version INTEGER,"
				+ "list_create_source INTEGER DEFAULT 1,"
				+ "list_album_id INTEGER DEFAULT 0,"
				+ "list_create_time INTEGER," 
				+ "list_fav_version INTEGER DEFAULT 0"
				+ ");");
		// Each CHECK( col != '' ) rejects only the empty string. Inserting '' into fmname, for
		// example, aborts that insert, while NULL is accepted.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_channellists ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "fmid INTEGER," 
				+ "fmname TEXT CHECK( fmname != '' )," 
				+ "classid INTEGER,"
				+ "classname TEXT CHECK( classname != '' )," 
				+ "history INTEGER," 
				+ "fmtype INTEGER," 
				+ "isnew TEXT CHECK( isnew != '' )," 
				+ "imageurl TEXT CHECK( imageurl != '' )," 
				+ "bannerurl TEXT ,"
				+ "offset TEXT CHECK( offset != '' )," 
				+ "fmorder INTEGER," 
				+ "hashvalue CHAR(32),"
				+ "m4a_hash TEXT," 
				+ "size_320 INTEGER," 
				+ "hash_320 TEXT," 
				+ "m4aurl TEXT," 
				+ "displayname CHAR(256),"
				+ "trackname CHAR(256),"
				+ "artistname CHAR(100),"
				+ "extname CHAR(10)," 
				+ "duration INTEGER," 
				+ "bitrate INTEGER,"
				+ "value1 TEXT CHECK( value1 != '' )," 
				+ "value2 TEXT CHECK( value2 != '' )," 
				+ "value3 TEXT CHECK( value3 != '' )," 
				+ "add_date INTEGER," 
				+ "modified_date INTEGER" 
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_play_record (" 
				+ "_id INTEGER PRIMARY KEY,"
				+ "audioid INTEGER," 
				+ "type INTEGER," 
				+ "position INTEGER,"
				+ "duration INTEGER," 
				+ "ext1 TEXT," 
				+ "ext2 TEXT," 
				+ "ext3 TEXT,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		// Repeats most song columns of kugou_songs so each playlist entry carries its own copy.
		// playlistid holds a kugou_playlists _id, which the delete trigger below matches on.
		// downloadStatus and quality default to -1.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_playlist_songs ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "sid INTEGER," 
				+ "type INTEGER,"
				+ "display_name TEXT," 
				+ "trackName TEXT," 
				+ "albumName TEXT," 
				+ "album_id INTEGER,"
				+ "track_id INTEGER," 
				+ "artistName TEXT," 
				+ "genre TEXT," 
				+ "artist_id INTEGER,"
				+ "size INTEGER," 
				+ "m4a_size INTEGER," 
				+ "m4a_hash TEXT," 
				+ "size_320 INTEGER," 
				+ "hash_320 TEXT,"
				+ "duration INTEGER," 
				+ "hashValue TEXT," 
				+ "m4aUrl TEXT," 
				+ "mvHashvalue TEXT," 
				+ "mvtrack INTEGER," 
				+ "mvtype INTEGER," 
				+ "bitrate INTEGER,"
				+ "extName TEXT," 
				+ "filePath TEXT," 
				+ "parentPath TEXT," 
				+ "error INTEGER," 
				+ "netType INTEGER," 
				+ "playCount INTEGER,"
				+ "mime_type TEXT," 
				+ "alphabet CHAR(1)," 
				+ "is_delete BOOLEAN,"
				+ "playlistid INTEGER,"
				+ "songid INTEGER," 
				+ "fileid INTEGER,"
				+ "playorder INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER,"
				+ "file_pinyin_name TEXT,"
				+ "file_pinyin_name_simple TEXT,"
				+ "file_digit_name TEXT,"
				+ "file_digit_name_simple TEXT,"
				+ "downloadStatus INTEGER DEFAULT -1," 
				+ "quality INTEGER DEFAULT -1," 
				+ "sq_hash TEXT," 
				+ "sq_size INTEGER " 
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_lyr_offsets (" 
				+ "_id INTEGER PRIMARY KEY," 
				+ "path TEXT," 
				+ "offset INTEGER," 
				+ "ext1 TEXT,"
				+ "ext2 TEXT," 
				+ "add_date INTEGER," 
				+ "modified_date INTEGER" 
				+ ");");
		// The separate "," string only continues the column list, so the assembled text reads
		// "mimeType TEXT,state INTEGER". songHashValue and countOff are present from the start, so
		// the later guarded steps find them and do nothing on a database built here.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_download ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "key TEXT," 
				+ "filePath TEXT," 
				+ "songHashValue TEXT," 
				+ "fileName TEXT," 
				+ "fileSize INTEGER,"
				+ "haveRead INTEGER," 
				+ "mimeType TEXT" 
				+ "," 
				+ "state INTEGER,"
				+ "classid INTEGER," 
				+ "ext1 TEXT,"
				+ "ext2 TEXT," 
				+ "ext3 TEXT,"
				+ "ext4 TEXT,"
				+ "ext5 TEXT,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER,"
				+ "countOff INTEGER DEFAULT 0"
				+ " );");
		// mvIntro is part of this definition, so updateMVTable skips it on databases created by
		// this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_mv_download (" 
				+ "_id INTEGER PRIMARY KEY,"
				+ "fileName TEXT," 
				+ "filePath TEXT," 
				+ "mvHash TEXT,"
				+ "singer TEXT,"
				+ "mvIntro TEXT,"
				+ "mvBitrate INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_playlist_operate ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "type INTEGER," 
				+ "songId INTEGER,"
				+ "localListId INTEGER,"
				+ "serverListId INTEGER," 
				+ "playlistName TEXT,"
				+ "hashValue TEXT,"
				+ "duration INTEGER,"
				+ "size INTEGER,"
				+ "weight INTEGER," 
				+ "bitrate INTEGER," 
				+ "displayName TEXT," 
				+ "extname TEXT,"
				+ "fileID INTEGER," 
				+ "listVersion INTEGER," 
				+ "add_date INTEGER," 
				+ "modified_date INTEGER,"
				+ "useraccount TEXT,"
				+ "status INTEGER DEFAULT 0"
				+ ");");
		// is_lazy_alarm is part of this definition, so updateAlarmdTable skips it on databases
		// created by this method.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_alarms (" 
				+ "_id INTEGER PRIMARY KEY," 
				+ "hour INTEGER," 
				+ "minutes INTEGER," 
				+ "days_of_week INTEGER," 
				+ "alarm_time INTEGER," 
				+ "enabled INTEGER," 
				+ "vibrate INTEGER," 
				+ "message TEXT," 
				+ "alert TEXT,"
				+ "times INTEGER," 
				+ "interval INTEGER,"
				+ "add_date INTEGER,"
				+ "is_lazy_alarm INTEGER,"
				+ "modified_date INTEGER" 
				+ ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_artist_follow ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "artist_name TEXT,"
				+ "artist_id INTEGER,"
				+ "artist_img_url TEXT,"
				+ "artist_song_count INTEGER,"
				+ "artist_mv_count INTEGER,"
				+ "artist_album_count INTEGER," 
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS kguou_subscribe ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "depend_id INTEGER,"
				+ "depend_extend_id INTEGER,"
				+ "title TEXT,"
				+ "list_image_url TEXT," 
				+ "detail_image_url TEXT," 
				+ "depend_type INTEGER," 
				+ "add_date INTEGER,"
				+ "modified_date INTEGER" 
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_full_screen_avatar ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "artist_name TEXT," 
				+ "show_mode INTEGER," 
				+ "last_download_time INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER" 
				+ ");");

		// Stops playlist songs from outliving their playlist. Deleting the kugou_playlists row
		// with _id 7 also deletes every kugou_playlist_songs row whose playlistid is 7. The
		// statement has no IF NOT EXISTS, which works because onCreate runs once per file.
		db.execSQL("CREATE TRIGGER kgplaylist_delete DELETE ON kugou_playlists"
				+ " BEGIN" + " DELETE from kugou_playlist_songs where playlistid=old._id;"
				+ "END;");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_third_download_song ("
				+ "_id INTEGER PRIMARY KEY," 
				+ "url TEXT,"
				+ "file_name TEXT,"
				+ "have_read INTEGER," 
				+ "total_size INTEGER," 
				+ "etag TEXT,"
				+ "extend1 TEXT," 
				+ "extend2 TEXT," 
				+ "extend3 TEXT" 
				+ ");");
		
		// SQLite gives BIGINT INTEGER affinity, like the other integer type names, so elapse_time
		// holds 64-bit values.
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_application_focus_portion ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "_type INTEGER,"
			+ "visibility INTEGER,"
			+ "play_status INTEGER,"
			+ "_from INTEGER,"
			+ "is_next INTEGER,"
			+ "elapse_time BIGINT,"
			+ "add_date INTEGER,"
			+ "modified_date INTEGER"
			+ ");");
		
		// Column order matters. A lookup on filePath alone, or on filePath with hashValue, can use
		// this index, and sorted_index can then order the matches. A lookup on hashValue alone
		// cannot use it.
		db.execSQL("CREATE INDEX idx_kugou_songs_filepath_hashvalue ON kugou_songs"
				+ " ( filePath, hashValue, sorted_index );");
		db.execSQL("CREATE INDEX idx_playlist_songs_filepath_hashvalue ON kugou_playlist_songs"
				+ " ( filePath, hashValue );");
		// Serves lookups by songid, or by songid with playlistid. A filter on playlistid alone
		// cannot start from this index.
		db.execSQL("CREATE INDEX idx_playlist_songs_songid_playlistid ON"
				+ " kugou_playlist_songs ( songid, playlistid );");
		db.execSQL("CREATE INDEX idx_lyroffset_path ON kugou_lyr_offsets ( path );");

		// Seeds three built-in playlists, each with type 1, create_type 1 and a localized name.
		// The capacity of 5 matches the five keys put into each.
		ContentValues[] values = new ContentValues[3];
		values[0] = new ContentValues(5);
		values[0].put("name", context.getString(R.string.navigation_my_fav));
		values[0].put("type", Integer.valueOf(1));
		values[0].put("create_type", Integer.valueOf(1));
		// currentTimeMillis is read separately for each field, so add_date and modified_date can
		// differ by a millisecond.
		values[0].put("add_date", Long.valueOf(System
				.currentTimeMillis()));
		values[0].put("modified_date", Long.valueOf(System
				.currentTimeMillis()));
		values[1] = new ContentValues(5);
		values[1].put("name", context.getString(R.string.menu_recent));
		values[1].put("type", Integer.valueOf(1));
		values[1].put("create_type", Integer.valueOf(1));
		values[1].put("add_date", Long.valueOf(System
				.currentTimeMillis()));
		values[1].put("modified_date", Long.valueOf(System
				.currentTimeMillis()));
		values[2] = new ContentValues(5);
		values[2].put("name", context.getString(
		R.string.netlisten_playlist_name));
		values[2].put("type", Integer.valueOf(1));
		values[2].put("create_type", Integer.valueOf(1));
		values[2].put("add_date", Long.valueOf(System
				.currentTimeMillis()));
		values[2].put("modified_date", Long.valueOf(System
				.currentTimeMillis()));
		// On the new, empty table rowids start at 1, so in this order the navigation_my_fav row
		// gets _id 1, menu_recent gets 2 and netlisten_playlist_name gets 3. The "name"
		// nullColumnHack matters only for an empty ContentValues, which never occurs here. If a
		// resource string were empty, the name CHECK would fail and insert would return -1 instead
		// of throwing.
		db.insert("kugou_playlists", "name", values[0]);
		db.insert("kugou_playlists", "name", values[1]);
		db.insert("kugou_playlists", "name", values[2]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through on purpose. Version 1 runs all three updates, version 3 runs the
		// alarm and MV updates, and version 2 runs the same. Each update checks for its column first,
		// so running it again does nothing.
		switch (oldVersion) {
		case 1:
			updateDownloadTable(db);
		case 2:
		case 3:
			updateAlarmdTable(db);	
		// The helper version is 4, so oldVersion here is at most 3. This step therefore runs by
		// falling through from case 1, 2 or 3.
		case 5:
			updateMVTable(db);
		default:
			break;
		}
	}
	/**
	 * The framework's default onDowngrade throws. This empty override replaces it, so a file
	 * stored with a version above 4 opens with its schema unchanged and is then recorded as
	 * version 4. The lint suppression covers API levels whose SQLiteOpenHelper lacks this method.
	 */
	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Runs SELECT * only to read the result's column names. getColumnIndex returns -1 for an
	 * absent column, and no row is fetched, so an empty table still gives a correct answer. Any
	 * query error, such as a missing table, is printed and reported as false. The cursor is closed
	 * on every path. The table name is concatenated into the SQL rather than bound, and each call
	 * here passes a literal.
	 */
	private boolean columnIsExist(SQLiteDatabase db, String tableName, String columnName){
		String sql= "SELECT * from " + tableName;
		Cursor cur = null;
		try {
			cur = db.rawQuery(sql, null);
			if (cur != null) {
				int index = cur.getColumnIndex(columnName);
				if (index >= 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return false;
	}
	
	/**
	 * The guard is needed because ALTER TABLE ADD COLUMN fails when the column already exists.
	 * Existing rows read NULL for the new column, since it has no default.
	 */
	public void updateDownloadTable(SQLiteDatabase db){
		String sql = "ALTER TABLE kugou_download ADD COLUMN songHashValue TEXT ";
		if (!columnIsExist(db, "kugou_download", "songHashValue")){
			db.execSQL(sql);
		}
	}
	
	/**
	 * Same guarded pattern as updateDownloadTable. Existing alarms read NULL for is_lazy_alarm
	 * until it is written.
	 */
	public void updateAlarmdTable(SQLiteDatabase db){
		String sql = "ALTER TABLE kugou_alarms ADD COLUMN is_lazy_alarm INTEGER ";
		if (!columnIsExist(db, "kugou_alarms", "is_lazy_alarm")){
			db.execSQL(sql);
		}
	}
	
	/**
	 * Same guarded pattern. Existing MV rows read NULL for mvIntro.
	 */
	public void updateMVTable(SQLiteDatabase db) {
		String sql = "ALTER TABLE kugou_mv_download ADD COLUMN mvIntro TEXT ";
		if (!columnIsExist(db, "kugou_mv_download", "mvIntro")) {
			db.execSQL(sql);
		}
	}
	
	/**
	 * Creates kugou_mv_download if it is absent, then adds countOff, status, userAccount and
	 * downloadStatus, each only when missing, so a second run changes nothing. A column added with
	 * DEFAULT makes existing rows read that default: 0 for countOff and status, -1 for
	 * downloadStatus. CREATE TABLE IF NOT EXISTS leaves an existing kugou_mv_download as it is, so
	 * mvIntro is added only by updateMVTable.
	 */
	public void upgradeSix(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_mv_download (" 
				+ "_id INTEGER PRIMARY KEY,"
				+ "fileName TEXT," 
				+ "filePath TEXT," 
				+ "mvHash TEXT,"
				+ "singer TEXT,"
				+ "mvIntro TEXT,"
				+ "mvBitrate INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		String countff = "ALTER TABLE kugou_download ADD COLUMN countOff INTEGER DEFAULT 0";
		if (!columnIsExist(db, "kugou_download", "countOff")) {
			db.execSQL(countff);
		}
		String status = "ALTER TABLE kugou_playlists ADD COLUMN status INTEGER DEFAULT 0";
		String userAccount = "ALTER TABLE kugou_playlists ADD COLUMN userAccount TEXT";
		if (!columnIsExist(db, "kugou_playlists", "status")) {
			db.execSQL(status);
		}
		if (!columnIsExist(db, "kugou_playlists", "userAccount")) {
			db.execSQL(userAccount);
		}
		String downloadStatus = "ALTER TABLE kugou_playlist_songs ADD COLUMN downloadStatus INTEGER DEFAULT -1";
		if (!columnIsExist(db, "kugou_playlist_songs", "downloadStatus")) {
			db.execSQL(downloadStatus);
		}
	}
}
