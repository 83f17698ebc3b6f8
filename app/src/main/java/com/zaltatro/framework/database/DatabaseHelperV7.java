/*
 * Manages the app's main SQLite music database: a process-wide helper builds the full schema on
 * first open, seeds three default playlists, and on upgrade from schema 1 or 2 adds newer tables
 * and copies rows from a separate file-manager database. Copied data goes from source cursors
 * through a reader into ContentValues arrays. The reader is generic by column type on API 11 and
 * later, and uses fixed column lists before that. bulkInsert then writes the arrays row by row.
 * addFileTable repeats the same table creation and copy on demand, outside the open and upgrade
 * path, in its own transactions. tabIsExist and columnIsExist inspect the schema so these steps
 * can run on databases that already hold part of it.
 */
package com.zaltatro.framework.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.FileDbSchema;
import com.zaltatro.common.filemanager.FileManagerDBHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;

import java.io.File;

/**
 * createFileDBTable comes from the parent helper; one instance of this class, holding the Context
 * of its first caller, serves every caller in the process.
 */
public class DatabaseHelperV7 extends FileManagerDBHelper {
	/**
	 * Set once by getHelper and never reset here, so it lives as long as the process.
	 */
	private static DatabaseHelperV7 mDatabaseHelperV7;
	/**
	 * Read only in onCreate to fetch the localized default playlist names, so it must be able to
	 * resolve resources when the database is first created.
	 */
	private Context context;

	private DatabaseHelperV7(Context context) {
		// Schema version 3: a file with no version goes to onCreate, and one at version 1 or 2
		// goes to onUpgrade, whose switch keys on that old number.
		super(context, "kugou_music_phone_v7.db", null, 3);
		this.context = context;
	}

	/**
	 * Synchronized so two threads can't both see null and build two helpers. Only the first
	 * Context is kept; for example getHelper(a) followed by getHelper(b) returns the helper
	 * holding a both times.
	 */
	public synchronized static DatabaseHelperV7 getHelper(Context context) {
		if (mDatabaseHelperV7 == null) {
			LogUtil.log("BLUE-DatabaseHelperV7", "created one new DatabaseHelpserV7: one database connection");
			mDatabaseHelperV7 = new DatabaseHelperV7(context);
		}
		return mDatabaseHelperV7;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every CREATE TABLE below uses IF NOT EXISTS but the two CREATE INDEX statements do not,
		// so this body depends on running against an empty database, which is when onCreate is
		// called.
		LogUtil.log("DatabaseHelperV7", "DatabaseHelperV7 onCreate");
		// kugou_songs表，歌曲信息
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_songs"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sid INTEGER,"
					+ "display_name TEXT,"
					+ "trackName TEXT,"
					+ "albumName TEXT,"
					+ "album_id INTEGER,"
					+ "track_id INTEGER,"
					+ "artistName TEXT,"
					+ "genre TEXT,"
					+ "artist_id INTEGER,"
					+ "add_date INTEGER,"
					+ "modified_date INTEGER,"
					+ "sorted_index FLOAT,"
					+ "size INTEGER,"
					+ "hashValue TEXT COLLATE NOCASE UNIQUE,"
					+ "bitrate INTEGER,"
					+ "duration INTEGER,"
					+ "m4a_size INTEGER,"
					+ "m4a_hash TEXT COLLATE NOCASE,"
					+ "m4aUrl TEXT,"
					+ "size_320 INTEGER,"
					+ "hash_320 TEXT COLLATE NOCASE,"
					+ "sq_hash TEXT COLLATE NOCASE,"
					+ "sq_size INTEGER,"
			        + " mvHashvalue TEXT COLLATE NOCASE,"
			        + "mvtrack INTEGER,"
			        + "mvtype INTEGER,"
			        + "mv_match_time INTEGER,"
			        + " is_server_hash BOOLEAN);");
		// 播放列表，文件夹列表
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_playlists"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "name TEXT CHECK( name != '' ),"
				+ "type INTEGER,"
				+ "create_type INTEGER,"
				+ "list_id INTEGER DEFAULT 0,"
				+ "weight INTEGER,"
				+ "version INTEGER,"
				+ "add_date INTEGER,"
                + "modified_date INTEGER,"
                + "status INTEGER DEFAULT 0,"
                + " userAccount TEXT,"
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
                + "list_fav_version INTEGER DEFAULT 0);");
		// recentplay表，最近播放
		db.execSQL("CREATE TABLE IF NOT EXISTS recentplay" 
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "songid INTEGER," 
					+ "fileid INTEGER," 
					+ "lastplaytime INTEGER);");
		// localmusic表，本地歌曲
		db.execSQL("CREATE TABLE IF NOT EXISTS localmusic" 
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "songid INTEGER," 
					+ "fileid INTEGER," 
					+ "musictype INTEGER," 
					+ "addedtime INTEGER," 
					+ "lastmotifytime INTEGER);");
		// playlistsong，歌曲列表中所有的歌曲集合
		db.execSQL("CREATE TABLE IF NOT EXISTS playlistsong"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "plistid INTEGER,"
				+ "songid INTEGER,"
				+ "cloudfid INTEGER,"
				+ "cloudfileorderweight INTEGER,"
				+ "addtime INTEGER,"
				+ "updatetime INTEGER);");
		// listencache表，在线听的缓存记录
		db.execSQL("CREATE TABLE IF NOT EXISTS listencache" 
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "songid INTEGER," 
					+ "fileid INTEGER," 
					+ "addtime INTEGER);");
		// downloadtask表，下载任务列表
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadtask" 
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "downloadsize INTEGER," 
					+ "filesize INTEGER,"
					+ "downloadstate INTEGER,"
					+ "downloadkey TEXT  UNIQUE," 
					+ "quality INTEGER," 
					+ "downloadmode INTEGER," 
					+ "addtime INTEGER,"
					+ "songid INTEGER," 
					+ "fileid INTEGER," 
					+ "iscover INTEGER);");
		// 歌单操作记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_playlist_operate" 
				+ " (_id INTEGER PRIMARY KEY,"
				+ "type INTEGER,"
				+ "musicId INTEGER,"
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
				+ "addtime INTEGER," 
				+ "updatetime INTEGER," 
				+ "useraccount TEXT," 
				+ "status INTEGER DEFAULT 0"
				+ ");");

		
		
		/******************************* 存储电台 *********************************/
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_channellists"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "fmid INTEGER,"// fmid
				+ "fmname TEXT CHECK( fmname != '' )," // fmname
				+ "classid INTEGER,"// classid
				+ "classname TEXT CHECK( classname != '' ),"// classname
				+ "history INTEGER,"// history
				+ "fmtype INTEGER,"// fmtype
				+ "isnew TEXT CHECK( isnew != '' ),"// isnew
				+ "imageurl TEXT CHECK( imageurl != '' )," //imageurl 
				+ "bannerurl TEXT ,"// bannerurl
				+ "offset TEXT CHECK( offset != '' )," //offset
				+ "fmorder INTEGER,"// fmorder
				+ "hashvalue CHAR(32),"// hashvalue
				+ "m4a_hash TEXT,"// m4a_hash
				+ "size_320 INTEGER,"// size_320
				+ "hash_320 TEXT,"// hash_320
				+ "m4aurl TEXT,"// m4aurl
				+ "displayname CHAR(256)," // displayname
				+ "trackname CHAR(256)," // trackname
			    + "artistname CHAR(100)," // artistname
				+ "extname CHAR(10)," // extname
				+ "duration INTEGER," // duration
			    + "bitrate INTEGER,"// bitrate
				+ "value1 TEXT CHECK( value1 != '' )," // value1
				+ "value2 TEXT CHECK( value2 != '' )," // value2
				+ "value3 TEXT CHECK( value3 != '' )," // value3
				+ "add_date INTEGER," // add_date
				+ "modified_date INTEGER" // modified_date
				+ ");");
		
		
		/******************************* 全屏专辑封面展示模式 *********************************/
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_full_screen_avatar"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "artist_name TEXT,"
				+ "show_mode INTEGER,"
				+ "last_download_time INTEGER,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		
		
		/******************************* 歌词偏移 *********************************/
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_lyr_offsets"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "path TEXT,"
				+ "offset INTEGER,"
				+ "ext1 TEXT,"
				+ "ext2 TEXT,"
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		
		/*******************************MV下载********************************/
		db.execSQL("CREATE TABLE IF NOT EXISTS kugou_mv_download"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "fileName TEXT,"
				+ "filePath TEXT,"
				+ "mvHash TEXT,"
				+ "singer TEXT,"
				+ "mvIntro TEXT,"        
				+ "mvBitrate INTEGER," 
				+ "add_date INTEGER,"
				+ "modified_date INTEGER"
				+ ");");
		/******************************* 创建索引 *********************************/
		// 创建hashvalueIndex
				db.execSQL("CREATE INDEX idx_kugou_music_hashvalue ON kugou_songs ( hashValue,display_name);");
				// 创建localmusicIndex
				db.execSQL("CREATE INDEX idx_localmusic_id ON localmusic ( fileid,songid,addedtime);");

		/******************************* 初始化播放列表，三个 *********************************/
		ContentValues[] playlist = new ContentValues[3];
		// kugou_playlists has CHECK(name != ''), so each localized name must be non-empty or that
		// row's insert fails; _id is omitted so SQLite assigns it.
		playlist[0] = new ContentValues(5);
		playlist[0].put("name", context.getString(R.string.navigation_my_fav));
		playlist[0].put("type", 1);
		playlist[0].put("create_type", 1);
		// add_date and modified_date come from separate currentTimeMillis calls, so they can
		// differ by a millisecond.
		playlist[0].put("add_date", System.currentTimeMillis());
		playlist[0].put("modified_date", System.currentTimeMillis());
		playlist[1] = new ContentValues(5);
		playlist[1].put("name", context.getString(R.string.menu_recent));
		playlist[1].put("type", 1);
		playlist[1].put("create_type", 1);
		playlist[1].put("add_date", System.currentTimeMillis());
		playlist[1].put("modified_date", System.currentTimeMillis());
		playlist[2] = new ContentValues(5);
		playlist[2].put("name", context.getString(R.string.netlisten_playlist_name));
		playlist[2].put("type", 1);
		playlist[2].put("create_type", 1);
		playlist[2].put("add_date", System.currentTimeMillis());
		playlist[2].put("modified_date", System.currentTimeMillis());

		// In a new table rowids start at 1, so this order gives _id 1 to the navigation_my_fav
		// list, 2 to menu_recent and 3 to netlisten_playlist_name. insert returns -1 instead of
		// throwing on a constraint failure, so one rejected row does not stop the others.
		db.insert("kugou_playlists", "name", playlist[0]);
		db.insert("kugou_playlists", "name", playlist[1]);
		db.insert("kugou_playlists", "name", playlist[2]);
		// 创建文件相关表
		createFileDBTable(db);
		// playcount 播放次数表
		db.execSQL("CREATE TABLE IF NOT EXISTS playcount"
				+ " (_id integer PRIMARY KEY AUTOINCREMENT," // 主键同时递增
				+ "fileid integer UNIQUE," // 文件ID，唯一性
				+ "playcount integer DEFAULT 0" + ");"); // 播放次数
		// playcount and the FileDbSchema table are also created in onUpgrade case 2 and in
		// addFileTable, so both new and upgraded databases get them.
		db.execSQL(FileDbSchema.CREATE_TABLE_SQL);

	}

	/**
     * If we need to update the db , we need to do this.
     * 
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	// Opened before the switch for every oldVersion. openOrCreateDatabase makes an empty file
    	// if none exists, in which case tabIsExist finds no tables and nothing is copied.
    	SQLiteDatabase filedb=SQLiteDatabase.openOrCreateDatabase(KugouApplication.getContext().getDatabasePath("filemgrdatabase.db"), null);
    	LogUtil.log("DatabaseHelperV7", "DatabaseHelperV7 onUpgrade");
    	// There is no break after case 1, so a version-1 database runs the copy and then case 2's
    	// table work. A version-2 database runs only case 2, and any other oldVersion reaches only
    	// the final close.
    	switch (oldVersion) {
	        case 1:
				// Runs before the bulk inserts below, which write into the file, file_downloading
				// and file_holder tables of db.
				createFileDBTable(db);
				
			    // Each source table is queried only if it exists. A missing table leaves its
			    // cursor null, the reader then returns null, and bulkInsert skips it.
			    Cursor mcursor_file = tabIsExist(filedb, "file") ? filedb.query("file", null, null, null, null, null, null) : null;
			    Cursor mcursor_file_downloading = tabIsExist(filedb, "file_downloading") ? filedb.query("file_downloading", null, null, null, null, null, null) : null;
			    Cursor mcursor_file_holder = tabIsExist(filedb, "file_holder") ? filedb.query("file_holder", null, null, null, null, null, null) : null;
			    ContentValues[] fileViews;
			    ContentValues[] fileDownloadingViews;
			    ContentValues[] fileHolderViews;
				// Cursor.getType exists only from API 11 (Honeycomb), so older devices use the
				// readers with fixed column lists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					fileViews = readFromCursor(mcursor_file);
					fileDownloadingViews=readFromCursor(mcursor_file_downloading);
					fileHolderViews=readFromCursor(mcursor_file_holder);
				} else {
					fileViews = readFromFileCursor(mcursor_file);
					fileDownloadingViews=readFromFileDownloadingCursor(mcursor_file_downloading);
					fileHolderViews=readFromFileHolderCursor(mcursor_file_holder);
				}
				// SQLiteOpenHelper runs onUpgrade inside one transaction, so these inserts and the
				// later schema changes commit or roll back together.
				bulkInsert(db, "file", fileViews);
				bulkInsert(db, "file_downloading", fileDownloadingViews);
				bulkInsert(db, "file_holder", fileHolderViews);
				// Closing is best-effort: any exception is swallowed so the upgrade still falls
				// into case 2. Once filedb is closed here, the isOpen check at the end skips a
				// second close.
				try {
					if(mcursor_file!=null)
						mcursor_file.close();
					if(mcursor_file_downloading!=null)
						mcursor_file_downloading.close();
					if(mcursor_file_holder!=null)
						mcursor_file_holder.close();
					if(filedb!=null)
						filedb.close();
				} catch (Exception e) {
					
				}
			// Version-2 databases start here; version-1 databases arrive by falling through from
			// case 1.
			case 2:
				// playcount 播放次数表
				db.execSQL("CREATE TABLE IF NOT EXISTS playcount"
						+ " (_id integer PRIMARY KEY AUTOINCREMENT," // 主键同时递增
						+ "fileid integer UNIQUE," // 文件ID，唯一性
						+ "playcount integer DEFAULT 0" + ");"); // 播放次数
				db.execSQL(FileDbSchema.CREATE_TABLE_SQL);
				// ALTER TABLE ADD COLUMN fails on a name already present, so this adds iscover
				// only when columnIsExist reports it missing.
				updateDownloadTable(db);
	    }
    	// Closes the source connection from the top of the method when case 1 hasn't already done
    	// so, that is for oldVersion 2 or any other value.
    	if (filedb.isOpen())
    		filedb.close();
    }

    /**
     * Downgrades are ignored.
     * 
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies each cursor row into ContentValues keyed by the source column names, so the target
     * table needs columns with those names. Only INTEGER cells (stored as Long) and TEXT cells are
     * copied; NULL, FLOAT and BLOB cells are left out, so the insert gives those columns their
     * defaults. For example, a row (fileid=7, filepath='x', bitrate NULL) becomes {fileid=7L,
     * filepath='x'}. A null or empty cursor returns null.
     */
    @TargetApi(11)
	private static ContentValues[] readFromCursor(Cursor mcursor_file) {
		
		if (mcursor_file == null || mcursor_file.getCount() == 0)
			return null;
		// The array is sized from getCount and the loop fills one slot per row, so i ends equal to
		// that count.
		ContentValues[] cvs = new ContentValues[mcursor_file.getCount()];
		
		int i = 0;
		int columnSize=mcursor_file.getColumnCount();
		mcursor_file.moveToFirst();
		while (!mcursor_file.isAfterLast()) {
			
			cvs[i] = new ContentValues();
			for(int cursor_index=0;cursor_index<columnSize;cursor_index++){
				// The type is checked per cell, not per column, so under SQLite's dynamic typing
				// the same column can be copied as Long in one row and String in another.
				switch(mcursor_file.getType(cursor_index)){
				case Cursor.FIELD_TYPE_INTEGER:
					cvs[i].put(mcursor_file.getColumnName(cursor_index), mcursor_file.getLong(cursor_index));
					break;
				case Cursor.FIELD_TYPE_STRING:
					cvs[i].put(mcursor_file.getColumnName(cursor_index), mcursor_file.getString(cursor_index));
					break;
				default:
					break;
				}
			}
			mcursor_file.moveToNext();
			i++;
        }
		
		return cvs;
    }
    
    /**
     * 3.0之前，从cursor中读取数据
     * @param cursor
     * @return
     */
	private static ContentValues[] readFromFileCursor(Cursor cursor) {

		// Same null-or-empty contract as readFromCursor. Any column read through
		// getColumnIndexOrThrow must exist in the source, or IllegalArgumentException ends the
		// read; onUpgrade lets it propagate, while addFileTable catches it and rolls back its
		// copy.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		ContentValues[] cvs = new ContentValues[cursor.getCount()];
		int i = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cvs[i] = new ContentValues();
			// _id is not among the columns copied for file rows, unlike the downloading and holder
			// readers, which keep it.
			cvs[i].put("fileid", cursor.getLong(cursor.getColumnIndexOrThrow("fileid")));
			cvs[i].put("fileuserkey", cursor.getString(cursor.getColumnIndexOrThrow("fileuserkey")));
			cvs[i].put("filehash", cursor.getString(cursor.getColumnIndexOrThrow("filehash")));
			cvs[i].put("filesize", cursor.getLong(cursor.getColumnIndexOrThrow("filesize")));
			cvs[i].put("extname", cursor.getString(cursor.getColumnIndexOrThrow("extname")));
			cvs[i].put("filepath", cursor.getString(cursor.getColumnIndexOrThrow("filepath")));
			cvs[i].put("parentpath", cursor.getString(cursor.getColumnIndexOrThrow("parentpath")));
			cvs[i].put("source", cursor.getString(cursor.getColumnIndexOrThrow("source")));
			cvs[i].put("musicname", cursor.getString(cursor.getColumnIndexOrThrow("musicname")));
			cvs[i].put("musichash", cursor.getString(cursor.getColumnIndexOrThrow("musichash")));
			// Values read with getInt are limited to 32 bits, while the getLong reads keep the
			// full 64-bit value.
			cvs[i].put("qualitytype", cursor.getInt(cursor.getColumnIndexOrThrow("qualitytype")));
			cvs[i].put("bitrate", cursor.getInt(cursor.getColumnIndexOrThrow("bitrate")));
			cvs[i].put("duration", cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
			cvs[i].put("singer", cursor.getString(cursor.getColumnIndexOrThrow("singer")));
			cvs[i].put("albumname", cursor.getString(cursor.getColumnIndexOrThrow("albumname")));
			cvs[i].put("mimetype", cursor.getString(cursor.getColumnIndexOrThrow("mimetype")));
			cvs[i].put("classid", cursor.getInt(cursor.getColumnIndexOrThrow("classid")));
			cvs[i].put("downloadurl", cursor.getString(cursor.getColumnIndexOrThrow("downloadurl")));
			cvs[i].put("file_pinying_name", cursor.getString(cursor.getColumnIndexOrThrow("file_pinying_name")));
			cvs[i].put("file_pinying_name_simple",
					cursor.getString(cursor.getColumnIndexOrThrow("file_pinying_name_simple")));
			cvs[i].put("file_digit_name", cursor.getString(cursor.getColumnIndexOrThrow("file_digit_name")));
			cvs[i].put("file_digit_name_simple",
					cursor.getString(cursor.getColumnIndexOrThrow("file_digit_name_simple")));
			cvs[i].put("alphabet", cursor.getString(cursor.getColumnIndexOrThrow("alphabet")));
			
			// addedtime and lastmotifytime are optional: if the source lacks either, the exception
			// is swallowed and the row is copied without it.
			try {
				cvs[i].put("addedtime", cursor.getLong(cursor.getColumnIndexOrThrow("addedtime")));
			} catch (Exception e) {
							
			}
			try {
				cvs[i].put("lastmotifytime", cursor.getLong(cursor.getColumnIndexOrThrow("lastmotifytime")));
			} catch (Exception e) {
							
			}

			cursor.moveToNext();
			i++;
		}

		return cvs;
	}

	/**
	 * 读取下载信息表
	 * @param cursor
	 * @return
	 */
	private static ContentValues[] readFromFileDownloadingCursor(Cursor cursor) {

		// Reads file_downloading rows by column name, keeping each row's _id. All columns other
		// than the two hashes must exist in the source.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		ContentValues[] cvs = new ContentValues[cursor.getCount()];
		
		int i = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cvs[i] = new ContentValues();
			cvs[i].put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			cvs[i].put("fileid", cursor.getLong(cursor.getColumnIndexOrThrow("fileid")));
			cvs[i].put("downloadsize", cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")));
			cvs[i].put("downloadstate", cursor.getInt(cursor.getColumnIndexOrThrow("downloadstate")));
			cvs[i].put("downloadurl", cursor.getString(cursor.getColumnIndexOrThrow("downloadurl")));
			cvs[i].put("temppath", cursor.getString(cursor.getColumnIndexOrThrow("temppath")));
			// filehash and musichash are optional in the same way as the two time columns in
			// readFromFileCursor.
			try {
				cvs[i].put("filehash", cursor.getString(cursor.getColumnIndexOrThrow("filehash")));
			} catch (Exception e) {
							
			}
			try {
				cvs[i].put("musichash", cursor.getString(cursor.getColumnIndexOrThrow("musichash")));
			} catch (Exception e) {
							
			}	
			cvs[i].put("filekey", cursor.getString(cursor.getColumnIndexOrThrow("filekey")));
			cvs[i].put("filesize", cursor.getLong(cursor.getColumnIndexOrThrow("filesize")));
			cvs[i].put("addtime", cursor.getLong(cursor.getColumnIndexOrThrow("addtime")));

			cursor.moveToNext();
			i++;
		}

		return cvs;
	}

	/**
	 * 读取holder表
	 * @param cursor
	 * @return
	 */
	private static ContentValues[] readFromFileHolderCursor(Cursor cursor) {

		// All four columns, including _id, must exist in the source file_holder table, or the read
		// throws.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		ContentValues[] cvs = new ContentValues[cursor.getCount()];
		
		int i = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cvs[i] = new ContentValues();
			cvs[i].put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			cvs[i].put("fileid", cursor.getLong(cursor.getColumnIndexOrThrow("fileid")));
			cvs[i].put("holdertype", cursor.getInt(cursor.getColumnIndexOrThrow("holdertype")));
			cvs[i].put("holdername", cursor.getString(cursor.getColumnIndexOrThrow("holdername")));
			cursor.moveToNext();
			i++;
		}

		return cvs;
	}

	/**
     * general
    */
    private static void bulkInsert(SQLiteDatabase db, String tablename,ContentValues[] values) {
		// A null db, an empty table name, or a null or empty array all return without work; this
		// is how a missing or empty source table ends up copying nothing.
		if (db == null) {
			return;
		}
		if (TextUtils.isEmpty(tablename)) {
			return;
		}
		if (values == null || values.length == 0) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			// Rows go in one at a time with no transaction of their own, so they rely on the
			// caller's transaction. insert logs a constraint error and returns -1 rather than
			// throwing, so later rows still go in.
			db.insert(tablename, null, values[i]);

		}
	}
    
	 /**
	  * 根据传入的表字段信息数组，以及表名，初始化新库中的表
	  */
    private static void initNewDBDate(SQLiteDatabase db, String tableName,String[] arr) {

		StringBuffer cloumns = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			if (i == arr.length - 1) {
				cloumns.append(arr[i]);
			} else {
				cloumns.append(arr[i]).append(",");
			}
		}
		db.execSQL("insert into " + tableName + "(" + cloumns.toString()
				+ ")  select " + cloumns.toString() + " from filedb."
				+ tableName);
	}

    /**
     * 数据库文件是否存在
     * @return
     */
    public static boolean isDatabaseFileExist(){
    	// Checks only that the file exists under the app's databases directory, not that it has a
    	// schema or a version (the directory the helper opens it in, on any host).
		File file=KGCommonApplication.getContext().getDatabasePath("kugou_music_phone_v7.db");
		// Uses the common application context, so it can be called before any helper instance
		// exists.
		return file.exists();
    }
    
    /**
     * Creation commits in its own transaction first. The copy then runs in a second transaction
     * that is rolled back on any exception, leaving the tables present but empty. For example, if
     * readFromFileCursor throws on a missing column, no rows from any source table are kept, and
     * updateDownloadTable's change is undone too.
     */
    public void addFileTable(){
	   	StringBuilder filePath=new StringBuilder();
		filePath.append(KGCommonApplication.getContext().getDatabasePath("filemgrdatabase.db").getPath());
			
		// getWritableDatabase may itself run onCreate or onUpgrade first if the file is new or at
		// an older version.
		SQLiteDatabase db = getWritableDatabase();
		try {
			/**
			 * 先only创建文件table文件
			 */
			db.beginTransaction();
			createFileDBTable(db);
			// playcount 播放次数表
			db.execSQL("CREATE TABLE IF NOT EXISTS playcount"
					+ " (_id integer PRIMARY KEY AUTOINCREMENT," // 主键同时递增
					+ "fileid integer UNIQUE," // 文件ID，唯一性
					+ "playcount integer DEFAULT 0" + ");"); // 播放次数
			db.execSQL(FileDbSchema.CREATE_TABLE_SQL);
			db.setTransactionSuccessful();
			// endTransaction sits here rather than in a finally. If this block throws, the catch
			// runs with the transaction still open, and the finally's endTransaction ends it
			// without success.
			db.endTransaction();
			
			
			// Starts only after the creation transaction has ended, so the created tables survive
			// even if the copy fails.
			db.beginTransaction();
			/**
			 * 1.如果文件mgr表存在，source db 就指向该filemgrdatabase
			 */
			SQLiteDatabase filedb = null;
			File file=new File(filePath.toString());
			// The file is checked first because openOrCreateDatabase would otherwise create an
			// empty source database. When there is no file, only updateDownloadTable runs.
			if(file.exists()){
				// filemgrdatabase
				filedb = SQLiteDatabase.openOrCreateDatabase(KugouApplication.getContext().getDatabasePath("filemgrdatabase.db"), null);
				// Same per-table reader choice by API level as in onUpgrade.
				if(tabIsExist(filedb,"file")){
					Cursor mcursor_file = filedb.query("file", null, null, null, null,null, null);
					ContentValues[] fileViews;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						fileViews = readFromCursor(mcursor_file);
					} else {
						fileViews = readFromFileCursor(mcursor_file);
					}
					bulkInsert(db, "file", fileViews);
					if (mcursor_file != null)
						mcursor_file.close();
				}
				if(tabIsExist(filedb,"file_downloading")){
					Cursor mcursor_file_downloading = filedb.query("file_downloading", null, null,null, null, null, null);
					ContentValues[] fileDownloadingViews;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						fileDownloadingViews = readFromCursor(mcursor_file_downloading);
					} else {
						fileDownloadingViews = readFromFileDownloadingCursor(mcursor_file_downloading);
					}
					bulkInsert(db, "file_downloading", fileDownloadingViews);
					if (mcursor_file_downloading != null)
						mcursor_file_downloading.close();
				}
				
				if(tabIsExist(filedb,"file_holder")){
					Cursor mcursor_file_holder = filedb.query("file_holder", null,null, null, null, null, null);
					ContentValues[] fileHolderViews;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						fileHolderViews = readFromCursor(mcursor_file_holder);
					} else {
						fileHolderViews = readFromFileHolderCursor(mcursor_file_holder);
					}
					bulkInsert(db, "file_holder", fileHolderViews);
					if (mcursor_file_holder != null)
						mcursor_file_holder.close();
				}
				// filedb is a separate connection from db, so closing it leaves the open
				// transaction on db untouched.
				filedb.close();
		    	
			}
			
			// Runs inside the second transaction, so the iscover column is rolled back along with
			// the copied rows if anything above throws.
			updateDownloadTable(db);

			db.setTransactionSuccessful();
			
		}catch(Exception e) {
			// Exceptions are printed and not rethrown, so callers cannot tell whether the copy
			// took place.
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
    }


	/**
	 * Checking first keeps repeat calls from altering the table again. A downloadtask created by
	 * this class's onCreate already has iscover, so nothing runs there.
	 */
	private void updateDownloadTable(SQLiteDatabase db) {
		String adddownloadcolumn = "ALTER TABLE downloadtask ADD COLUMN iscover INTEGER ";
		if (!columnIsExist(db,
				"downloadtask", "iscover")) {
			db.execSQL(adddownloadcolumn);
		}
	}

    /**
     * Runs SELECT * only to read the column names, which come from the statement itself, so the
     * answer holds even for a table with no rows. For example, a downloadtask without iscover
     * gives getColumnIndex -1 and so false. Any error, such as a missing table, is printed and
     * reported as false. The table name is concatenated into the SQL, so it must be a plain
     * identifier.
     */
    private boolean columnIsExist(SQLiteDatabase db, String tableName,String columnName){
        String sql = "SELECT * from " + tableName;
        Cursor c = null;

        try {
          c = db.rawQuery(sql, null);
          if (c != null) {
            int columnIndex = c.getColumnIndex(columnName);
            if (columnIndex >= 0) {
              return true;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }finally {
          if (c != null)
            c.close();
        }
        return false;
    }
    
	/**
	 * Counts sqlite_master rows of type 'table' whose name matches the trimmed argument, which is
	 * bound as a parameter, so views or indexes with that name don't count. A null name, a zero
	 * count or any query error, which is only logged, all give false.
	 */
	public boolean tabIsExist(SQLiteDatabase db,String tabName){
		boolean result = false;
		if(tabName == null){
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			// count(*) always yields exactly one row, so the count value alone decides the result.
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count>0){
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.log("zlx_db", "not contain this table: "+tabName);
		}
		
		return result;
	}
	
}
