/*
 * Exposes three SQLite tables (play records, application focus portions and crash logs) through
 * provider-style query, insert, update and delete calls. The static uriMatcher routes each Uri to
 * a table; the "/#" forms also narrow the call to one row by its id. onCreate must run before any
 * other call, because it stores the context and builds the DatabaseHelper that every method uses
 * to open the database and reach the content resolver. The helper creates a version 3 database,
 * and upgrading from version 1 or 2 adds only the crash log table. Writes notify the content
 * resolver, and query attaches its cursor to the requested Uri so the cursor hears those
 * notifications.
 */
package com.zaltatro.framework.database;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import com.zaltatro.common.utils.LogUtil;

public class KugouStatisticalProvider extends ProviderDelegate
{
	/**
	 * Codes 17, 42 and 50 address a whole table, and codes 18, 43 and 51 address a single row by
	 * numeric id. An unregistered Uri matches as NO_MATCH (-1), which lands in every switch's
	 * default branch, and those branches throw.
	 */
	public static final UriMatcher uriMatcher;
	/**
	 * Stays null until onCreate runs, so calling query, insert, update or delete earlier throws a
	 * NullPointerException.
	 */
	protected DatabaseHelper dbHelper;
	private Context appContext;
	/**
	 * Set to 3 in the static block and passed to SQLiteOpenHelper, which calls onUpgrade when the
	 * stored database version is lower and onDowngrade when it is higher.
	 */
	private static int dbVersion;
	private Context getHostContext()
	{
		return appContext;
	}
	@Override
	public String getType(Uri uri) 
	{
		// Whole-table codes map to "dir" types and single-row codes map to "item" types, following
		// the Android cursor MIME convention.
		switch (uriMatcher.match(uri))
		{
		case 17:
			return "vnd.android.cursor.dir/kugoustatistical.playrecord";
		case 18:
			return "vnd.android.cursor.item/kugoustatistical.playrecord";
		case 42:
			return "vnd.android.cursor.dir/kugoustatistical.applicationfocus";
		case 43:
			return "vnd.android.cursor.item/kugoustatistical.applicationfocus";
		case 50:
		    return "vnd.android.cursor.dir/kugoustatistical.crashlog";
		case 51:
		    return "vnd.android.cursor.item/kugoustatistical.crashlog";
		default:
		throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}
	@Override
	public boolean onCreate(Context context) 
	{
		appContext = context;
		dbHelper = new DatabaseHelper(getHostContext());
		// A constructor never returns null, so this reports true. SQLiteOpenHelper does not open
		// the file until getReadableDatabase or getWritableDatabase is first called.
		return (dbHelper != null);
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{	
		SQLiteDatabase db;
		int mathcer = uriMatcher.match(uri);
		
		String tableName = null;
		// The caller's sortOrder wins when it is given. When it is empty, the cases below fall
		// back to _id for play records and crash logs, and to add_date for focus portions.
		String orderBy = sortOrder;
		switch (mathcer)
		{
		case 17:
			tableName = "kugou_play_record";
			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "_id";
			}
			break;
		case 18:
			tableName = "kugou_play_record";
			if (TextUtils.isEmpty(selection))
			{
				// For example, the Uri playrecords/7 with selection "type=1" gives "type=1 AND
				// _id=7". With no selection it gives just "_id=7".
				selection = "_id="+ContentUris.parseId(uri);
			}
			else
			{
				selection = selection+" AND _id="+ContentUris.parseId(uri);
			}
			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "_id";
			}
			break;
		case 42:
			tableName = "kugou_application_focus_portion";
			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "add_date";
			}
			break;
		case 43:
			tableName = "kugou_application_focus_portion";
			if (TextUtils.isEmpty(selection))
			{
				selection = "_id="+ContentUris.parseId(uri);
			}
			else
			{
				selection = selection+" AND _id="+ContentUris.parseId(uri);
			}
			if(TextUtils.isEmpty(sortOrder))
			{
				orderBy = "add_date";
			}
			break;
		case 50:
	        tableName = "kg_crash_log_table";
	        if(TextUtils.isEmpty(sortOrder))
	        {
	            orderBy = "_id";
	        }
	        LogUtil.d("vz::KugouStatisticalProvider::query", "CRASH_LOG orderBy " + orderBy + "; table " + tableName);
	        break;
		case 51:
            tableName = "kg_crash_log_table";
            if (TextUtils.isEmpty(selection))
            {
                selection = "_id="+ContentUris.parseId(uri);
            }
            else
            {
                selection = selection+" AND _id="+ContentUris.parseId(uri);
            }
            if(TextUtils.isEmpty(sortOrder))
            {
                orderBy = "_id";
            }
            LogUtil.d("vz::KugouStatisticalProvider::query", "CRASH_LOG_ID orderBy " + orderBy + "; table " + tableName);
            break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher"+mathcer);
		}
		// The database opens only after the switch, so an unknown Uri throws without touching the
		// database.
		db=dbHelper.getReadableDatabase();
		Cursor c = db.query(tableName, projection, selection, selectionArgs, null,null, orderBy);
		// Ties the cursor to the request Uri, so a notifyChange on that Uri tells the cursor's
		// observers that their data changed.
		c.setNotificationUri(getHostContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		int mathcer = uriMatcher.match(uri);
		// Only whole-table Uris accept inserts. A single-row Uri such as playrecords/7 is rejected
		// here, before any database work.
		if (mathcer != 17 && mathcer != 42 && mathcer != 50)
		{
			throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : "+mathcer);
		}
		ContentValues _values;
		if (values != null)
		{
			// The copy keeps the timestamp defaults below out of the caller's ContentValues
			// object.
			_values = new ContentValues(values);
		}
		else
		{
			_values = new ContentValues();
		}
		// One clock reading feeds both columns, so a new row gets equal add_date and modified_date
		// unless the caller supplied either one.
		long now = System.currentTimeMillis();
		if (_values.containsKey("add_date") == false)
		{
			_values.put("add_date", now);
		}
		if (_values.containsKey("modified_date") == false)
		{
			_values.put("modified_date", now);
		}
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		String tableName = null;
		// SQLiteDatabase.insert returns -1 on failure. If no case runs or the insert fails, rowId
		// stays at or below zero and control falls through to the failure handling after the
		// switch.
		long rowId = -1;
		switch (mathcer)
		{
		case 17:
			tableName = "kugou_play_record";
			rowId = db.insert(tableName, null, _values);
			if(rowId>0)
			{
				// The returned Uri is the table's CONTENT_URI with the new id appended. For
				// example, rowId 12 gives ".../12", and that Uri is also the one notified.
				Uri playrecordUri =ContentUris.withAppendedId(ClassificationUris.PlayRecord.CONTENT_URI, rowId);
				getHostContext().getContentResolver().notifyChange(playrecordUri, null);
				return playrecordUri;
			}
			break;
		case 42:
			tableName = "kugou_application_focus_portion";
			rowId = db.insert(tableName, null, _values);
			if(rowId>0)
			{
				Uri urlFocusportion =ContentUris.withAppendedId(ClassificationUris.ApplicationFocus.CONTENT_URI, rowId);
				getHostContext().getContentResolver().notifyChange(urlFocusportion, null);
				return urlFocusportion;
			}
			break;
		case 50:
            tableName = "kg_crash_log_table";
            rowId = db.insert(tableName, null, _values);
            LogUtil.d("vz::KugouStatistic", "insert rowId " + rowId);
            if(rowId>0)
            {
                Uri urlCrashLog =ContentUris.withAppendedId(ClassificationUris.CrashLog.CONTENT_URI, rowId);
                getHostContext().getContentResolver().notifyChange(urlCrashLog, null);
                return urlCrashLog;
            }
            break;
		}
		// This is reached only when no row was inserted. Debug builds throw, while release builds
		// return Uri.EMPTY, so callers should check for Uri.EMPTY rather than for null.
		if (LogUtil.isDebug())
		{
			throw new IllegalArgumentException("Failed to insert row into " + uri);
		}
		else
		{
			return Uri.EMPTY;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		int mathcer = uriMatcher.match(uri);
		String tableName = null;
		int count;
		// The writable database is opened before the Uri is checked, so an unknown Uri opens the
		// database and then throws.
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		switch (mathcer)
		{
		case 17:
			tableName = "kugou_play_record";
			count = db.delete(tableName, selection, selectionArgs);
			break;
		case 18:
		    tableName = "kugou_play_record";
            // The id goes first, e.g. "_id=7 AND (type=1)". It is a literal, so selectionArgs still
            // bind only to the caller's placeholders.
            selection = "_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")");
            count = db.delete(tableName, selection, selectionArgs);
            break;
		case 42:
		    tableName = "kugou_application_focus_portion";
            count = db.delete(tableName, selection, selectionArgs);
            break;
		case 43:
		    tableName = "kugou_application_focus_portion";
            // This uses the same id-first composition as the play record case above.
            selection = "_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")");
            count = db.delete(tableName, selection, selectionArgs);
            break;
		case 50:
	        tableName = "kg_crash_log_table";
	        count = db.delete(tableName, selection, selectionArgs);
            break;
		case 51:
	        tableName = "kg_crash_log_table";
	        selection = "_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")");
	        count = db.delete(tableName, selection, selectionArgs);
            break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri + " Matcher : "+mathcer);
		}
		// Observers of the request Uri are notified even when count is 0 and nothing was deleted.
		getHostContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) 
	{
		int count;
		String tableName;
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		ContentValues _values;
		if (values == null) 
		{
			_values = new ContentValues();
		} 
		else 
		{
			_values = new ContentValues(values);
		}
		// Updates refresh only modified_date and leave add_date as it was set at insert time. A
		// caller-supplied modified_date is kept.
		if (_values.containsKey("modified_date") == false)
		{
			_values.put("modified_date", System.currentTimeMillis());
		}
		int mathcer = uriMatcher.match(uri);
		switch (mathcer)
		{
		case 17:
			tableName = "kugou_play_record";
			count = db.update(tableName, _values, selection, selectionArgs);
			break;
		case 18:
		    tableName = "kugou_play_record";
            // The id is prefixed as a literal, with any caller selection wrapped in parentheses.
            // For example, applying "type=1" to playrecords/7 updates where "_id=7 AND (type=1)".
            count = db.update(tableName, _values,"_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")"), selectionArgs);
            break;
		case 42:
		    tableName = "kugou_application_focus_portion";
            count = db.update(tableName, _values, selection, selectionArgs);
            break;
		case 43:
		    tableName = "kugou_application_focus_portion";
            count = db.update(tableName, _values,"_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")"), selectionArgs);
            break;
		case 50:
		    tableName = "kg_crash_log_table";
		    count = db.update(tableName, _values, selection, selectionArgs);
            break;
		case 51:
		    tableName = "kg_crash_log_table";
		    count = db.update(tableName, _values,"_id="+ContentUris.parseId(uri)+(TextUtils.isEmpty(selection) ? "" : " AND (" +selection+")"), selectionArgs);
            break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		// As with delete, the notification goes out regardless of how many rows were updated.
		getHostContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	private static String dbName;
	/**
	 * Runs once when the class loads, before any instance can use uriMatcher or construct a
	 * DatabaseHelper. "#" matches only a numeric path segment, so "playrecords/abc" gets NO_MATCH.
	 */
	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "playrecords", 17);
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "playrecords/#", 18);
		
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "applicationfocus", 42);
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "applicationfocus/#", 43);
		
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "crashlog", 50);
		uriMatcher.addURI(ClassificationUris.AUTHORITY, "crashlog/#", 51);
		
        dbName = "kugou_music_statistical.db";
		dbVersion = 3;
	}
	/**
	 * This is an inner, non-static class, so each helper holds a reference to its enclosing
	 * provider. It reads dbName and dbVersion, which the static block has already set.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper 
	{
		private Context context;
		public DatabaseHelper(Context context) 
		{
			super(context, dbName, null, dbVersion);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// SQLiteOpenHelper calls this only when it first creates the database file, and it
			// builds the full version 3 schema in one pass. IF NOT EXISTS makes each statement
			// harmless if the table is already present.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "kugou_play_record"
					+" (" + "_id" + " INTEGER PRIMARY KEY,"
					+ "audioid" + " INTEGER,"
					+ "type" + " INTEGER,"
					+ "position" + " INTEGER,"
					+ "duration" + " INTEGER,"
					+ "ext1" + " TEXT,"
					+ "ext2" + " TEXT,"
					+ "ext3" + " TEXT,"
					+ "add_date" + " INTEGER,"
					+ "modified_date" + " INTEGER"
					+ ");");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "kugou_application_focus_portion"
					+" (" + "_id" + " INTEGER PRIMARY KEY,"
					+ "_type" + " INTEGER,"
					+ "visibility" + " INTEGER,"
					+ "play_status" + " INTEGER,"
					+ "_from" + " INTEGER,"
					+ "is_next" + " INTEGER,"
					+ "elapse_time" + " BIGINT,"
					+ "add_date" + " INTEGER,"
					+ "modified_date" + " INTEGER"
					+ ");");
			// AUTOINCREMENT keeps SQLite from reusing ids of deleted crash rows. The other two
			// tables use a plain INTEGER PRIMARY KEY, which can reuse the largest deleted id.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "kg_crash_log_table"
					+" ("   
	                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	                + "_exception_info" + " TEXT, "
	                + "_class_name" + " TEXT, "
	                + "_crash_time" + " TEXT, "
	                + "_value1" + " TEXT, "
	                + "_value2" + " TEXT, "
	                + "_value3" + " TEXT, "
	                + "_crash_type" + " INTEGER, "
	                + "add_date" + " INTEGER,"
	                + "modified_date" + " INTEGER, "
	                + "_ndk_name" + " TEXT, "
	                + "_num_try_send" + " INTEGER, "
	                + "_status_send" + " INTEGER "
	                + ");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Cases 1 and 2 share one body by falling through, so either old version gains the
			// crash log table. The DDL repeats the one in onCreate, so any change to the crash log
			// schema has to be made in both places. Version 3 and above change nothing.
			switch (oldVersion) 
			{
		        case 1:
		        case 2:
		            db.execSQL("CREATE TABLE IF NOT EXISTS " + "kg_crash_log_table"
		                    +" ("   
		                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		                    + "_exception_info" + " TEXT, "
		                    + "_class_name" + " TEXT, "
		                    + "_crash_time" + " TEXT, "
		                    + "_value1" + " TEXT, "
		                    + "_value2" + " TEXT, "
		                    + "_value3" + " TEXT, "
		                    + "_crash_type" + " INTEGER, "
		                    + "add_date" + " INTEGER,"
		                    + "modified_date" + " INTEGER, "
		                    + "_ndk_name" + " TEXT, "
		                    + "_num_try_send" + " INTEGER, "
		                    + "_status_send" + " INTEGER "
		                    + ");");
		        default:
		            break;
			}
		}
		
		/**
		 * The empty override replaces SQLiteOpenHelper's default downgrade handling, which throws.
		 * A database with a higher stored version therefore opens with its existing tables left
		 * unchanged.
		 */
		@Override
		@SuppressLint("Override")
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
	}
}
