/*
 * Reads and maintains the localmusic table, whose rows tie a song row (songid) to a file row
 * (fileid) with a music type, through the application's content resolver. Single-table lookups
 * pass a selection to the table URI, while richer reads send whole SQL strings that left-join the
 * song table and, for the three-table reads, the file table. Most resulting cursors are turned
 * into LocalMusic, KGFile or KGMusicWrapper objects by the private parsers near the end, which
 * close them. On top of these sit sorted song lists, a letter index with header rows, per-artist
 * and per-folder classifications, and delete helpers that prune rows by id, file id, mount or
 * filter folder. No-data paths return shared static empty lists, and the folder classifications
 * store the download path and storage roots in static fields that the special-folder check reads,
 * so those fields are set before it runs.
 */
package com.zaltatro.framework.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongClassification;
import com.zaltatro.android.common.entity.SortedLocalMusicResult;
import com.zaltatro.android.common.utils.MusicUtils;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.PinyinUtil;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.framework.scan.StorageScanUtil;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.statistics.constants.SourceConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the two folder fields below are shared by all callers of the
 * classification methods.
 */
public class LocalMusicDao {
	/**
	 * Download folder from the settings, reloaded at the start of
	 * getSongClassificationFromLocalMusicSoryByPath and
	 * getSongClassificationFromKGSongsBySortType; isKugouFloder compares paths against it, so it
	 * must be loaded before that check runs.
	 */
	private static String downloadPath;	
	/**
	 * Storage root set taken from element 1 of StorageScanUtil.getStoragePathSets(), reloaded by
	 * the same two methods; isKugouFloder loops over it, and with an empty set it reports false
	 * for every path.
	 */
	private static HashSet<String> extStoreFolder;
	/**
	 * Shared empty list returned by several read methods when the database file is missing or
	 * nothing matches; every such caller gets this same instance, so results must not be added to.
	 */
	private static final ArrayList<LocalMusic> emptyList = new ArrayList<LocalMusic>(0);	
	/**
	 * Shared empty result that searchAudioFromKGSongs returns when its query yields no cursor.
	 */
	public static ArrayList<KGSong> sEmptyKGSongList = new ArrayList<KGSong>(0);
	/**
	 * Shared empty result used by the classification queries when there is no cursor or a query
	 * error occurs.
	 */
	public static final ArrayList<SongClassification> sEmptySongClassificationList = new ArrayList<SongClassification>(0);
	/**
	 * Shared empty result for the folder and column reads when their argument is empty, and for
	 * the time-ordered read when the database file is missing or its query fails.
	 */
	private static ArrayList<LocalMusic> sEmptyLocalMusicList = new ArrayList<LocalMusic>(0);

	/**
	 * Column list for localmusic joined with the song table: the four localmusic columns followed
	 * by the song columns, whose bare names are exactly those getLocalMusicFromCursor reads when
	 * asked for song details, so a new field there needs a matching column here.
	 */
	private static final String SELECTCOLUMN = "localmusic._id,localmusic.fileid,localmusic.songid,localmusic.musictype," +
			"kugou_songs.display_name,kugou_songs.trackName,kugou_songs.albumName,kugou_songs.album_id,kugou_songs.track_id," +
			"kugou_songs.artistName,kugou_songs.genre,kugou_songs.artist_id,kugou_songs.size,kugou_songs.hashValue," +
			"kugou_songs.bitrate,kugou_songs.duration,kugou_songs.m4a_hash,kugou_songs.m4a_size,kugou_songs.m4aUrl," +
			"kugou_songs.hash_320,kugou_songs.size_320,kugou_songs.sq_hash,kugou_songs.sq_size,kugou_songs.mvHashvalue," +
			"kugou_songs.mvtrack,kugou_songs.mvtype,kugou_songs.mv_match_time,kugou_songs.is_server_hash";

	/**
	 * Same columns plus the file table's, used by the three-table queries. Order matters: bitrate
	 * and duration occur twice, the song copies first and the file copies later, and
	 * getLastColumnIndexOrThrow relies on that to hand the file values to KGFile; fileid also
	 * occurs twice, once from each side of the file join.
	 */
	private static final String ATTACHFILESELECTCOLUMN = "localmusic._id,localmusic.fileid,localmusic.songid,localmusic.musictype," +
			"kugou_songs.display_name,kugou_songs.trackName,kugou_songs.albumName,kugou_songs.album_id,kugou_songs.track_id," +
			"kugou_songs.artistName,kugou_songs.genre,kugou_songs.artist_id,kugou_songs.size,kugou_songs.hashValue," +
			"kugou_songs.bitrate,kugou_songs.duration,kugou_songs.m4a_hash,kugou_songs.m4a_size,kugou_songs.m4aUrl," +
			"kugou_songs.hash_320,kugou_songs.size_320,kugou_songs.sq_hash,kugou_songs.sq_size,kugou_songs.mvHashvalue," +
			"kugou_songs.mvtrack,kugou_songs.mvtype,kugou_songs.mv_match_time,kugou_songs.is_server_hash," +
			"file.fileid,file.fileuserkey,file.filehash,file.filesize,file.extname,file.filepath,file.parentpath,file.source," +
			"file.mimetype,file.musicname,file.musichash,file.qualitytype,file.bitrate,file.classid,file.duration," +
			"file.singer,file.albumname,file.downloadurl,file.file_pinying_name,file.file_pinying_name_simple," +
			"file.file_digit_name,file.file_digit_name_simple,file.addedtime,file.lastmotifytime";

	/**
	 * Looks up one row by its localmusic _id through the plain table URI, so the result carries
	 * only the four localmusic fields and no song or file details; null when no row has that id.
	 */
	public static LocalMusic getyLocalMusicById(long id) {
		String selectionStatement = "_id=?";
		Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC, null, selectionStatement, new String[]{id + ""}, "_id");
		List<LocalMusic> list = getLocalMusicFromCursor(c);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 由文件ID获得本地音乐表对应的歌曲信息
	 */
	public static KGMusic getKGMusicFromLocalByFileId(long fileID) {
		String kgSongTableName = "kugou_songs";
		String tableName = "localmusic";
		// The left join keeps a localmusic row even when no song row matches its songid; the song
		// columns then come back null.
		String sql = "SELECT " + 
					SELECTCOLUMN + 
					" FROM " + tableName + " left join " + kgSongTableName + 
					" on " + tableName + ".songid" + " = " + kgSongTableName + "._id" +
					" WHERE " + tableName + ".fileid" + " = ?";
		
		Cursor cursor = KugouApplication.getContext().getContentResolver().query(DatabaseUris.RAW_SQL, null, sql, new String[]{"" + fileID}, null);
		
		// Only the first parsed row is returned, so when several localmusic rows share the file id
		// the others are ignored.
		List<KGMusic> mlist = KGMusicCursorParser.parseKGMusics(cursor);
		if (mlist != null && mlist.size() > 0) {
			return mlist.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 从游标解析本地歌曲信息
	 */
	public static List<KGMusic> getKGMusicFromCursor(Cursor c) {
		// Builds one KGMusic per cursor row from the song columns; a null cursor yields an empty
		// list, and the cursor is closed afterwards in every case, so callers must not touch it
		// again.
		List<KGMusic> mlist = new ArrayList<KGMusic>();
		if (c == null) {
			return mlist;
		}
		try {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs and the empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				KGMusic song = new KGMusic();
				song.setSongId(c.getLong(c.getColumnIndexOrThrow("localmusic.songid")));
				song.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
				song.setTrackName(c.getString(c.getColumnIndexOrThrow("trackName")));
				song.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumName")));
				song.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
				song.setTrackId(c.getLong(c.getColumnIndexOrThrow("track_id")));
				song.setArtistName(c.getString(c.getColumnIndexOrThrow("artistName")));
				song.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
				song.setArtistId(c.getLong(c.getColumnIndexOrThrow("artist_id")));
				song.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
				song.setHashValue(c.getString(c.getColumnIndexOrThrow("hashValue")));
				song.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
				song.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
				song.setM4aHash(c.getString(c.getColumnIndexOrThrow("m4a_hash")));
				song.setM4aSize(c.getLong(c.getColumnIndexOrThrow("m4a_size")));
				song.setM4aUrl(c.getString(c.getColumnIndexOrThrow("m4aUrl")));
				song.setHash320(c.getString(c.getColumnIndexOrThrow("hash_320")));
				song.setSize320(c.getLong(c.getColumnIndexOrThrow("size_320")));
				song.setSqHash(c.getString(c.getColumnIndexOrThrow("sq_hash")));
				song.setSqSize(c.getLong(c.getColumnIndexOrThrow("sq_size")));
				song.setMvHashValue(c.getString(c.getColumnIndexOrThrow("mvHashvalue")));
				song.setMvTrack(c.getInt(c.getColumnIndexOrThrow("mvtrack")));
				song.setMvType(c.getInt(c.getColumnIndexOrThrow("mvtype")));
				song.setMvMatchTime(c.getLong(c.getColumnIndexOrThrow("mv_match_time")));
				song.setIsServerHash(c.getInt(c.getColumnIndexOrThrow("is_server_hash")));

				mlist.add(song);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return mlist;
	}
	
	/**
	 * 按显示名排序获得歌曲ID不重复的本地音乐
	 */
	public static List<LocalMusic> getDistinctLocalMusics() {
		
		String kgSongTableName = "kugou_songs";
		String tableName = "localmusic";
		// The inner select collects the song ids that have at least one localmusic row, and GROUP
		// BY localmusic.songid collapses rows sharing a song into one: three local files all
		// pointing at song 7 give a single row, its localmusic columns taken from one of the
		// three. Rows whose song is missing have a null song _id and drop out of the IN test.
		// Results follow the song's display name.
		String sql = "SELECT " + 
					SELECTCOLUMN + 
					" FROM " + tableName + " left join " + kgSongTableName + 
					" on " + tableName + ".songid" + " = " + kgSongTableName + "._id" +
					" WHERE " + kgSongTableName + "._id" + " in ( " + 
					"SELECT DISTINCT " + kgSongTableName + "._id" + " FROM " + tableName + " " +
					"LEFT JOIN " + kgSongTableName + " " +
					"where " + tableName + ".songid" + " = " + kgSongTableName + "._id" +
					" ) group by " + tableName + ".songid" +
					" order by " + kgSongTableName + ".display_name";
		Cursor cursor = KugouApplication.getContext().getContentResolver().query(DatabaseUris.RAW_SQL, null, sql, null, null);
	    // The flag is true because this SQL selects the song columns too.
	    return getLocalMusicFromCursor(cursor, true);
	}
	
	/**
	 * 添加本地音乐表的一条数据
	 * @return 新记录的ID，失败时为 -1
	 */
	public static long addLocalMusic(long sid, long fileid, int musictype) {
		// Links song sid to file fileid with the given type; the new row id is parsed from the URI
		// the insert returns.
		ContentValues values = new ContentValues();
		values.put("songid", sid);
		values.put("fileid", fileid);
		values.put("musictype", musictype);
		Uri uri = KugouApplication.getContext().getContentResolver().insert(LocalMusicUris.LOCAL_MUSIC, values);
		if (uri != null) {
			return ContentUris.parseId(uri);
		}
		return -1;
	}
	
	/**
	 * 批量插入本地音乐信息
	 */
	public static int bulkInsertLocalMusic(LocalMusic[] songs, int fileResId) {
		// Inserts one row per element in a single bulkInsert call and returns the provider's
		// reported row count; null or empty input makes no call and returns 0.
		int count = 0;
		if (songs != null && songs.length != 0) {
			ContentValues[] cvs = new ContentValues[songs.length];
			for (int i = 0; i < songs.length; i++) {
				cvs[i] = new ContentValues();
				cvs[i].put("songid", songs[i].getSongId());
				cvs[i].put("fileid", songs[i].getFileId());
				// Every row takes fileResId as its music type, whatever type the LocalMusic
				// element carries.
				cvs[i].put("musictype", fileResId);
			}
			count = KugouApplication.getContext().getContentResolver().bulkInsert(LocalMusicUris.LOCAL_MUSIC, cvs);
		}
		return count;
	}
	
	/**
	 * 获得本地音乐独立的歌曲的总数,并且hashValue不为空
	 */
	public static int getUniqueLocalSongCount() {
		int count = 0;
		// Each group is one distinct songid whose song has a hash, so the number of result rows,
		// not the count(*) values, is the answer: rows for songs 4, 4 and 9 give two groups (2 and
		// 1) and a result of 2. Localmusic rows with no matching song have a null hash and are
		// excluded.
		String sql = " SELECT count(*) FROM localmusic" + 
				" left join kugou_songs" + 
				" ON localmusic.songid" + 
				" = kugou_songs._id" + 
				" WHERE kugou_songs.hashValue is not null" +
				" GROUP BY localmusic.songid";
			
		Cursor c = null;
		try {
			c = KugouApplication.getContext().getContentResolver().query(DatabaseUris.RAW_SQL, null, sql, null, null);
			if(c!=null){
				// getCount gives the number of groups; a null cursor or an exception leaves the
				// result at 0.
				count = c.getCount();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * 本地音乐表中删除音乐
	 */
	public static int deleteLocalMusic(LocalMusic[] musics) {
		// Deletes by localmusic _id. Null entries are skipped and the trailing comma is trimmed,
		// so ids 3 and 7 give the selection _id IN (3,7). Null or empty input makes no call and
		// returns 0; otherwise the provider's delete count is returned.
		int count = 0;
		if (musics != null && musics.length != 0) {
			StringBuilder where = new StringBuilder();
			where.append("_id").append(" IN (");
			for(int i=0; i<musics.length; ++i) {
				if(musics[i]!=null) {
					where.append(musics[i].getLocalMusicId()).append(",");
				}
			}
			if(where.charAt(where.length()-1)==',') {
				where.deleteCharAt(where.length()-1);
			}
			where.append(")");
			count = KugouApplication.getContext().getContentResolver().delete(LocalMusicUris.LOCAL_MUSIC, where.toString(), null);
		}
		return count;
	}
	
	/**
	 * 按文件ID从本地音乐表中删除音乐
	 */
	public static int deleteLocalMusicByFileIds(long[] ids) {
		// Starts at -1, so null or empty input returns -1 rather than the 0 the other delete
		// methods give; otherwise ids 5 and 8 give fileid in (5,8) and the delete count is
		// returned.
		int count = -1;
		if (ids != null && ids.length != 0) {
			String selectionStatement;
			StringBuffer where = new StringBuffer();
			where.append("fileid" + " in (");
			for (int i = 0; i < ids.length; i++) {
				where.append(ids[i]).append(",");
			}
			where.deleteCharAt(where.length()-1);
			where.append(")");
			selectionStatement = where.toString();
			count = KugouApplication.getContext().getContentResolver().delete(LocalMusicUris.LOCAL_MUSIC, selectionStatement, null);
		}
		return count;
	}
	
	/**
	 * 本地音乐表中删除音乐,但不在输入列表中的歌曲
	 */
	public static int deleteLocalMusicNotIn(LocalMusic[] musics) {
		// Deletes every localmusic row whose _id is not among the given ones, so the array must
		// list all rows to keep; ids 2 and 6 give _id NOT IN (2,6). Null or empty input deletes
		// nothing and returns 0.
		int count = 0;
		if (musics != null && musics.length != 0) {
			StringBuilder where = new StringBuilder();
			where.append("_id").append(" NOT IN (");
			
			for(int i=0; i<musics.length; ++i) {
				where.append(musics[i].getLocalMusicId()).append(",");
			}
			where.deleteCharAt(where.length()-1);
			where.append(")");
			count = KugouApplication.getContext().getContentResolver().delete(LocalMusicUris.LOCAL_MUSIC, where.toString(), null);
		}
		return count;
	}

	/**
	 * 由文件ID获得 LocalMusic（不含歌曲与文件信息）
	 */
	public static LocalMusic getLocalMusicByFileIdWithoutFile(long fileid) {		
		// Reads only the localmusic columns via the table URI; rows are ordered by _id, so when
		// several share the file id the lowest id wins. Null when none matches.
		String selectionStatement = "fileid" + " =?";
		Cursor c = KGCommonApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC, null, selectionStatement, new String[]{fileid + ""}, "_id");
		List<LocalMusic> mlist = getLocalMusicFromCursor(c);
		if (mlist != null && mlist.size() > 0) {
			return mlist.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 返回给定文件ID中已存在于本地音乐表的那些
	 */
	public static HashSet<Long> bulkGetLocalMusicFileId(long[] fileIds) {
		// Returns the subset of fileIds that already have a localmusic row; duplicates in the
		// input or the table collapse in the set, and null or empty input returns an empty set
		// without querying.
		HashSet<Long> locals = new HashSet<Long>(); 
		if (fileIds != null && fileIds.length != 0) {
			StringBuilder fileidStr = new StringBuilder();
			fileidStr.append("(");
			for(int i=0; i<fileIds.length; ++i) {
				fileidStr.append(fileIds[i]).append(",");
			}
			fileidStr.deleteCharAt(fileidStr.length()-1);
			fileidStr.append(")");
			
			// The ids are written into the selection as numbers, so {3, 4} gives fileid in (3,4),
			// and only the fileid column is fetched.
			String selectionStatement = "fileid" + " in " + fileidStr.toString();
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC, new String[]{"fileid"},
					selectionStatement, null, null);
			if(c != null) {
				try {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						locals.add(c.getLong(c.getColumnIndexOrThrow("fileid")));
						c.moveToNext();
					}
				} finally {
					c.close();
				}
			}
		}
		
		return locals;
	}

	/**
	 * 判断该文件ID是否在本地音乐表中
	 */
	public static boolean isLocalMusicByFileId(long fileId) {
		boolean bool = false;
		// A file id of -1 is answered false without querying.
		if (fileId != -1) {
			String selectionStatement = "fileid" + " =?";
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC, null, selectionStatement, new String[]{fileId + ""}, null);
			if(c != null) {
				try {
					// Any matching row counts, so true means at least one localmusic row uses this
					// file; a null cursor also gives false.
					if (c.getCount() > 0) {
						bool = true;
					}
				} finally {
					c.close();
				}
			}
		}
		return bool;
	}

	/**
	 * 由文件ID获得 LocalMusic，包含其歌曲信息
	 */
	public static LocalMusic getLocalMusicByFileId(long fileId) {
		String kgSongTableName = "kugou_songs";
		String tableName = "localmusic";
		// Same song-id filter and display-name order as getDistinctLocalMusics but without
		// grouping, narrowed to one file id; the id is appended as a number literal rather than
		// bound, and the first row after ordering is returned, or null.
		String sql = "SELECT " + 
					SELECTCOLUMN + 
					" FROM " + tableName + " left join " + kgSongTableName + 
					" on " + tableName + ".songid" + " = " + kgSongTableName + "._id" +
					" WHERE " + kgSongTableName + "._id" + " in ( " + 
					"SELECT DISTINCT " + kgSongTableName + "._id" + " FROM " + tableName + " " +
					"LEFT JOIN " + kgSongTableName + " " +
					"where " + tableName + ".songid" + " = " + kgSongTableName + "._id" +
					" ) and " + tableName + ".fileid" + " = " + fileId +
					" order by " + kgSongTableName + ".display_name";
		List<LocalMusic> localMusics = getLocalMusicFromCursor(KugouApplication.getContext().getContentResolver().query(DatabaseUris.RAW_SQL, null, sql, null, null), true);
		if (localMusics != null && localMusics.size() > 0) {
			return localMusics.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Finds the row linking song musicid to file fileid, with song details; the whole SQL goes in
	 * the selection argument and the two placeholders are bound in order, songid then fileid. Null
	 * when no row links them.
	 */
	public static LocalMusic getLocalMisicByIds(long musicid,long fileid) {

		String sql = "SELECT localmusic._id,localmusic.fileid,localmusic.songid,localmusic.musictype," +
				"kugou_songs.display_name,kugou_songs.trackName,kugou_songs.albumName,kugou_songs.album_id,kugou_songs.track_id," +
				"kugou_songs.artistName,kugou_songs.genre,kugou_songs.artist_id,kugou_songs.size,kugou_songs.hashValue," +
				"kugou_songs.bitrate,kugou_songs.duration,kugou_songs.m4a_hash,kugou_songs.m4a_size,kugou_songs.m4aUrl," +
				"kugou_songs.hash_320,kugou_songs.size_320,kugou_songs.sq_hash,kugou_songs.sq_size,kugou_songs.mvHashvalue," +
				"kugou_songs.mvtrack,kugou_songs.mvtype,kugou_songs.mv_match_time,kugou_songs.is_server_hash" +
				" FROM localmusic LEFT JOIN kugou_songs ON kugou_songs._id = localmusic.songid WHERE " +
				"localmusic.songid=? AND localmusic.fileid=?";
		Cursor c= KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_SONG,null,sql,new String[]{musicid+"",fileid+""},null);

		List<LocalMusic> localMusics = getLocalMusicFromCursor(c,true);
		if(localMusics!=null&& localMusics.size()>0){
			return localMusics.get(0);
		}
		return null;
	}

	/**
	 * 获得总本地音乐数目
	 */
	public static int countLocalKGMusics() {
		// Counts every localmusic row with no filter, including rows that share a song or lack a
		// file.
		return count(LocalMusicUris.LOCAL_MUSIC, null, null);
	}

	/**
	 * 获取全部歌曲信息
	 */
	public static ArrayList<LocalMusic> getLocalMusicWithFile() {
		// Reads all localmusic rows with song and file details, in no set order. If an exception
		// escapes the query the method returns null rather than an empty list, so callers check
		// for both.
		ArrayList<LocalMusic> mlist = null;
		try {
			String sql = "SELECT " + 
						ATTACHFILESELECTCOLUMN + 
						" FROM localmusic LEFT JOIN kugou_songs" + 
						" ON kugou_songs._id = localmusic.songid" +
						" LEFT JOIN file" + 
						" ON file.fileid=localmusic.fileid";

			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
			mlist = getMusicAndFileFromAttachCursor(c);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}
	
	/**
	 * 以文件名排序取出所有本地音乐
	 */
	public static ArrayList<KGMusicWrapper> getKGMuicWrappersFromLocalMusicByFileName() {
		ArrayList<KGMusicWrapper> list;
		// When the database file is absent no query is made and a new empty list is returned.
		if (!DatabaseHelperV7.isDatabaseFileExist()) {
			list = new ArrayList<KGMusicWrapper>(0);
		} else {
			String sql = "SELECT " + 
						ATTACHFILESELECTCOLUMN + 
						" FROM localmusic LEFT JOIN kugou_songs" + 
						" ON kugou_songs._id = localmusic.songid" +
						" LEFT JOIN file" + 
						" ON file.fileid=localmusic.fileid";
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
			// Each wrapper is built from the file columns alone.
			list = getKGMusicWrapperAndFileFromAttachCursor(c);
			
			// Set process-wide before the sort, so it stays in effect for later sorts in the same
			// process.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// Wrappers without a file sort after those with one; two with files compare by the
			// file's pinyin name.
			Collections.sort(list, new Comparator<KGMusicWrapper>() {
				
				@Override
				public int compare(KGMusicWrapper lhs, KGMusicWrapper rhs) {
					int result;
					if(lhs.getFile() == null && rhs.getFile() == null) {
						result = 0;
					} else if(lhs.getFile() == null && rhs.getFile() != null) {
						result = 1;
					} else if(lhs.getFile() != null && rhs.getFile() == null) {
						result = -1;
					} else {
						String strA = lhs.getFile().getPinyinName();
						String strB = rhs.getFile().getPinyinName();
						// A missing pinyin name is derived from the wrapper's name and stored back
						// on the file, so each is converted at most once and later comparisons
						// reuse it; an empty name maps to the empty string.
						if(TextUtils.isEmpty(strA)) {
							String name = lhs.getName();
							if(TextUtils.isEmpty(name)) {
								strA = "";
							} else {
								strA = PinyinUtil.toPinyin(name);
							}
							lhs.getFile().setPinyinName(strA);
						}
						if(TextUtils.isEmpty(strB)) {
							String name = rhs.getName();
							if(TextUtils.isEmpty(name)) {
								strB = "";
							} else {
								strB = PinyinUtil.toPinyin(name);
							}
							rhs.getFile().setPinyinName(strB);
						}
						result = MusicUtils.compareString(strA, strB);
					}
					return result;
				}
			});
		}
		return list;
	}

	/**
	 * 按文件名排序获得本地音乐列表
	 */
	public static final ArrayList<LocalMusic> getAudioSortByName() {
		ArrayList<LocalMusic> songs;
		// A missing database file returns the shared empty list without querying.
		if (!DatabaseHelperV7.isDatabaseFileExist()) {
			songs = emptyList;	
		} else {
			songs = null;
			long t1 = System.currentTimeMillis();
			try {
				String sql = "SELECT " + 
							ATTACHFILESELECTCOLUMN + 
							" FROM localmusic LEFT JOIN kugou_songs" + 
							" ON kugou_songs._id = localmusic.songid" +
							" LEFT JOIN file" + 
							" ON file.fileid=localmusic.fileid";
				
				Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
				songs = getMusicAndFileFromAttachCursor(c);
			} catch(Exception e) {
				e.printStackTrace();
			}
			long t2 = System.currentTimeMillis();
			KGLog.d("LocalMusicTime","database time: "+(t2-t1));

			// A failed or empty query also returns the shared empty list.
			if (songs == null || songs.size() == 0) {
				songs = emptyList;
			} else {
				// Songs with a KGFile come first, compared by pinyin name, which is derived from
				// the display name and cached on the KGFile when absent; songs without one go
				// last.
				Collections.sort(songs, new Comparator<LocalMusic>() {
					@Override
					public int compare(LocalMusic lhs, LocalMusic rhs) {
						int result;
						if(lhs.getKGFile() == null && rhs.getKGFile() == null) {
							result = 0;
						} else if(lhs.getKGFile() != null && rhs.getKGFile() == null) {
							result = -1;
						} else if(lhs.getKGFile() == null && rhs.getKGFile() != null) {
							result = 1;
						} else {
							String strA = lhs.getKGFile().getPinyinName();
							String strB = rhs.getKGFile().getPinyinName();
							if(TextUtils.isEmpty(strA)) {
								String name = lhs.getDisplayName();
								if(TextUtils.isEmpty(name)) {
									strA = "";
								} else {
									strA = PinyinUtil.toPinyin(name);
								}
								lhs.getKGFile().setPinyinName(strA);
							}
							if(TextUtils.isEmpty(strB)) {
								String name = rhs.getDisplayName();
								if(TextUtils.isEmpty(name)) {
									strB = "";
								} else {
									strB = PinyinUtil.toPinyin(name);
								}
								rhs.getKGFile().setPinyinName(strB);
							}
							result = MusicUtils.compareString(strA, strB);
						}
						return result;
					}
				});
				long t3 = System.currentTimeMillis();
				KGLog.d("LocalMusicTime","sort time: "+(t3-t2));
			}
		}
		return songs;
	}
	
	/**
	 * 按文件名拼音排序，并生成首字母索引
	 */
	public static SortedLocalMusicResult getAudioFromKGSongsSortedByFileName() {
		// Returns three views: songs sorted by pinyin with the non-letter group moved to the end,
		// the same songs interleaved with header items, and a map from each header label to its
		// position in the interleaved list. When the database file is missing or the query returns
		// nothing, only the empty song list and empty map are set and the mixed list is left
		// unset.
		SortedLocalMusicResult o = new SortedLocalMusicResult();
		HashMap<String, Integer> letterListIndexs = new HashMap<String, Integer>();

		ArrayList<LocalMusic> songs = null;
		if (!DatabaseHelperV7.isDatabaseFileExist()) {
			o.setSongs(emptyList);
			o.setLetterIndexes(letterListIndexs);
		} else {
			long t1 = System.currentTimeMillis();

			try {
				String sql = "SELECT " + 
							ATTACHFILESELECTCOLUMN + 
							" FROM localmusic LEFT JOIN kugou_songs" + 
							" ON kugou_songs._id = localmusic.songid" +
							" LEFT JOIN file" + 
							" ON file.fileid=localmusic.fileid" + 
							" ORDER BY file.file_pinying_name";

				Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
				songs = getMusicAndFileFromAttachCursor(c);

			}catch(Exception e) {
				e.printStackTrace();
			}

			long t2 = System.currentTimeMillis();
			KGLog.d("LocalMusicTime","database time: "+(t2-t1));
			
			if (songs == null || songs.size() == 0) {
				o.setSongs(emptyList);
				o.setLetterIndexes(letterListIndexs);
			} else {
				try {
					// The SQL already orders by the stored pinyin name; this sort repeats it in
					// Java so rows lacking a stored pinyin get one derived from the display name.
					// A sort failure is only logged, leaving whatever order the list then has.
					Collections.sort(songs, new Comparator<LocalMusic>() {
						@Override
						public int compare(LocalMusic lhs, LocalMusic rhs) {
							int result;
							if(lhs.getKGFile() == null && rhs.getKGFile() == null) {
								result = 0;
							} else if(lhs.getKGFile() != null && rhs.getKGFile() == null) {
								result = -1;
							} else if(lhs.getKGFile() == null && rhs.getKGFile() != null) {
								result = 1;
							} else {
								String strA = lhs.getKGFile().getPinyinName();
								String strB = rhs.getKGFile().getPinyinName();
								if(TextUtils.isEmpty(strA)) {
									String name = lhs.getDisplayName();
									if(TextUtils.isEmpty(name)) {
										strA = "";
									} else {
										strA = PinyinUtil.toPinyin(name);
									}
									lhs.getKGFile().setPinyinName(strA);
								}
								if(TextUtils.isEmpty(strB)) {
									String name = rhs.getDisplayName();
									if(TextUtils.isEmpty(name)) {
										strB = "";
									} else {
										strB = PinyinUtil.toPinyin(name);
									}
									rhs.getKGFile().setPinyinName(strB);
								}
								result = MusicUtils.compareString(strA, strB);
							}
							return result;
						}
					});
				}catch(Exception e) {
					e.printStackTrace();
				}

				long t3 = System.currentTimeMillis();
				KGLog.d("LocalMusicTime","sort time: "+(t3-t2));

				ArrayList<LocalMusic> resultSongs = new ArrayList<LocalMusic>(songs.size());
				ArrayList<LocalMusic> mixedSongs = new ArrayList<LocalMusic>(songs.size());

				// Index of the first song whose pinyin starts with a lowercase letter; songs
				// before it form the # group placed at the end.
				int simbolPosition = 0;
				// Start of the current letter section in songs, or -1 before any letter is seen.
				int letterFirstPosition = -1;

				for (int i = 0; i < songs.size(); i++) {
					LocalMusic song = songs.get(i);
					String pinyinName = "";
					if(song.getKGFile() != null) {
						pinyinName = song.getKGFile().getPinyinName();
					}
					String catalog;
					if(!TextUtils.isEmpty(pinyinName)) {
						catalog = pinyinName.substring(0, 1);
					} else {
						catalog = "";
					}
					// Only a lowercase a-z first character opens a section. Any other first
					// character, including an empty name, stays in whatever slice it sorted into:
					// before the first letter it joins #, after it the preceding letter's section.
					if (catalog.matches("[a-z]")) {
						if (letterListIndexs.size() == 0) {
							simbolPosition = i;
						}
						// On a new letter the finished previous section is copied into both lists
						// before the new header is added, and the header's index in mixedSongs is
						// recorded for that letter. Trace: pinyin names 1x, ba, bz, ca give the
						// map b:0, c:3, #:5 and mixedSongs b-header, ba, bz, c-header, ca,
						// #-header, 1x.
						if (!letterListIndexs.containsKey(catalog)) {
							if (letterFirstPosition == -1) {
								letterFirstPosition = i;
								letterListIndexs.put(catalog, mixedSongs.size());
								LocalMusic item = new LocalMusic();
								item.setDisplayName(catalog);
								mixedSongs.add(item);
							} else {
								resultSongs.addAll(songs.subList(letterFirstPosition, i));
								mixedSongs.addAll(songs.subList(letterFirstPosition, i));
								letterFirstPosition = i;

								letterListIndexs.put(catalog, mixedSongs.size());
								LocalMusic item = new LocalMusic();	
								item.setDisplayName(catalog);
								mixedSongs.add(item);
							}
						}
					}
				}
				// The last letter section runs to the end of songs; with no letter at all every
				// song belongs to #.
				if (letterFirstPosition != -1) {
					resultSongs.addAll(songs.subList(letterFirstPosition,songs.size()));
					mixedSongs.addAll(songs.subList(letterFirstPosition,songs.size()));
				} else {
					simbolPosition = songs.size();
				}
				// The # header is always added, even when no song falls under it.
				letterListIndexs.put("#", mixedSongs.size());
				LocalMusic item = new LocalMusic();
				item.setDisplayName("#");
				mixedSongs.add(item);

				// The leading non-letter songs come last in both lists.
				resultSongs.addAll(songs.subList(0,simbolPosition));
				mixedSongs.addAll(songs.subList(0,simbolPosition));

				// Clearing must follow the copies, since subList returns views backed by songs.
				songs.clear();
				songs.trimToSize();
				resultSongs.trimToSize();
				mixedSongs.trimToSize();

				long t4 = System.currentTimeMillis();
				KGLog.d("LocalMusicTime","mixsong time: "+(t4-t3));

				o.setSongs(resultSongs);
				o.setLetterIndexes(letterListIndexs);
				o.setMixedSongs(mixedSongs);
			}
		}

		return o;
	}
	
	/**
	 *按加入时间获取本地音乐信息
	 */
	public static ArrayList<KGMusicWrapper> getKGMusicWrapperFromLocalMusicByTime() {
		
		ArrayList<KGMusicWrapper> list;
		if (!DatabaseHelperV7.isDatabaseFileExist()) {
			list = new ArrayList<KGMusicWrapper>(0);	
		} else {
			try {
				String sql = "SELECT " + 
							ATTACHFILESELECTCOLUMN + 
							" FROM localmusic LEFT JOIN kugou_songs" + 
							" ON kugou_songs._id = localmusic.songid" +
							" LEFT JOIN file" + 
							" ON file.fileid=localmusic.fileid" + 
							" ORDER BY localmusic.addedtime DESC";
				Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
				list = getKGMusicWrapperAndFileFromAttachCursor(c);
			} catch(Exception e) {
				e.printStackTrace();	
				// A failed query yields null, not an empty list, so callers must check for it; a
				// missing database file gives a new empty list instead.
				list = null;	
			}	
		}
		return list;
	}
	
	/**
	 * 歌曲按时间归类时用到的song
	 */
	public static ArrayList<LocalMusic> getAudioFromKGSongsSortedByTime() {
		ArrayList<LocalMusic> songs;
		
		// Both a missing database file and a failed query return the shared empty list; rows come
		// newest first by localmusic.addedtime.
		if (!DatabaseHelperV7.isDatabaseFileExist()) {
			songs = sEmptyLocalMusicList;
		} else {
			try {
				String sql = "SELECT " + 
							ATTACHFILESELECTCOLUMN + 
							" FROM localmusic LEFT JOIN kugou_songs" + 
							" ON kugou_songs._id = localmusic.songid" +
							" LEFT JOIN file" + 
							" ON file.fileid=localmusic.fileid" + 
							" ORDER BY localmusic.addedtime DESC";
				Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sql, null, null);
				songs = getMusicAndFileFromAttachCursor(c);

			}catch(Exception e) {
				e.printStackTrace();
				songs = sEmptyLocalMusicList;
			}

		}

		return songs;
	}

	/**
	 * 通过关键字查找歌曲信息
	 */
	public static ArrayList<KGSong> searchAudioFromKGSongs(String keyWord, String includeId, String source) {
		ArrayList<KGSong> songs;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN).append(" FROM ").append("localmusic").append(" LEFT JOIN ").append("kugou_songs")
		.append(" ON ").append("kugou_songs").append(".").append("_id").append(" = ").append("localmusic")
		.append(".").append("songid").append(" LEFT JOIN ").append("file").append(" ON ").append("file").append(".").append("fileid")
		.append("=").append("localmusic").append(".").append("fileid");

		Uri uri = LocalMusicUris.LOCAL_MUSIC_FILE;
		// Keywords containing Chinese are matched against the music name; any other keyword is
		// matched against the full and the abbreviated pinyin name, so one WHERE form has one
		// placeholder and the other two.
		boolean isZh = PinyinUtil.containsChinese(keyWord);
		sb.append(" WHERE ");
		if(isZh) {
			sb.append("file").append(".").append("musicname").append(" LIKE ").append("?");
		} else {
			sb.append("file").append(".").append("file_pinying_name").append(" LIKE ").append("?");
			sb.append(" OR ");
			sb.append("file").append(".").append("file_pinying_name_simple").append(" LIKE ").append("?");
		}
		
		Cursor c = null;
		try {
			if(isZh) {
				// The keyword is wrapped as %keyword% for a substring match, so zjl becomes %zjl%
				// in each placeholder. Rows are ordered by display_name.
				c = KugouApplication.getContext().getContentResolver().query(uri, null, sb.toString(), new String[] { "%" + keyWord + "%" }, "display_name");
			} else {
				try {
					c = KugouApplication.getContext().getContentResolver().query(uri, null, sb.toString(), new String[] { "%" + keyWord + "%", "%" + keyWord + "%" }, "display_name");	
				} catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			if (c == null) {
				songs = sEmptyKGSongList;
			} else {
				// Capacity is the row count, but only rows whose file still exists on disk are
				// added, so the list may end up shorter.
				songs = new ArrayList<KGSong>(c.getCount());
				c.moveToFirst();
				while (!c.isAfterLast()) {
					KGSong song = new KGSong(source);
					song.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
					song.setTrackName(c.getString(c.getColumnIndexOrThrow("trackName")));
					song.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumName")));
					song.setArtistName(c.getString(c.getColumnIndexOrThrow("artistName")));
					song.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
					song.setMusicName(c.getString(c.getColumnIndexOrThrow("musicname")));
					song.setFilePath(c.getString(c.getColumnIndexOrThrow("filepath")));
					song.setHashValue(c.getString(c.getColumnIndexOrThrow("hashValue")));
					song.setSongType(0);
					song.setMimeType(c.getString(c.getColumnIndexOrThrow("mimetype")));
					song.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
					try{
						song.setM4aSize(c.getInt(c.getColumnIndexOrThrow("m4a_size")));
					}catch(Exception e){
						// 缺少该列时保持默认值
					}
					song.setMvHashValue(c.getString(c.getColumnIndexOrThrow("mvHashvalue")));
					// The MV flag is derived from whether an MV hash is present.
					song.setHasMv(song.getMvHashValue() != null);
					song.setMvTrack(c.getInt(c.getColumnIndexOrThrow("mvtrack")));
					song.setExtName(c.getString(c.getColumnIndex("extname")));
					song.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
					song.setHash320(c.getString(c.getColumnIndexOrThrow("hash_320")));
					song.setSize320(c.getInt(c.getColumnIndexOrThrow("size_320")));
					song.setSqHash(c.getString(c.getColumnIndexOrThrow("sq_hash")));
					song.setSqSize(c.getInt(c.getColumnIndexOrThrow("sq_size")));
					song.setStorageType(2);
					song.setQualityType(c.getInt(c.getColumnIndexOrThrow("qualitytype")));
					song.setIsServerHash(c.getInt(c.getColumnIndexOrThrow("is_server_hash")));
					if (FileUtils.isFileExist(song.getFilePath())) {
						songs.add(song);
					}
					c.moveToNext();
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return songs;
	}

	/**
	 * 获取本地音乐的分类列表
	 * @param classification
	 *            1 按歌手分类 2 按文件夹分类
	 */
	public static ArrayList<SongClassification> getClassificationListFromKGSongsBySortType(int classification, int sortType) {
		
		// Stays null for a classification other than 1 or 2, and null is then returned.
		ArrayList<SongClassification> songClassifications = null;
		switch (classification) {
		// Artist view: entries with a null or empty name are taken out, their counts are added to
		// the first entry named 未知歌手 after trimming, and that entry is moved to the end. Trace: A
		// 5, empty 2, 未知歌手 3, null 1 becomes A 5, 未知歌手 6 with an artist count of 1. If no such
		// entry exists, the removed counts are not carried anywhere.
		case 1:
			songClassifications = getSongClassificationFromLocalMusicSoryByArtist();
			ArrayList<SongClassification> unknownArtistSongClassifications = null;
			for (SongClassification songsClassification : songClassifications) {
				if (TextUtils.isEmpty(songsClassification.getName())) {
					if(unknownArtistSongClassifications == null) {
						unknownArtistSongClassifications = new ArrayList<SongClassification>();
					}
					unknownArtistSongClassifications.add(songsClassification);
				}
			}
			if(unknownArtistSongClassifications != null) {
				songClassifications.removeAll(unknownArtistSongClassifications);
			}
			
			// 未知歌手合并无名歌手的歌曲数，并移到列表末尾
			int keyCount = songClassifications.size();
			for (SongClassification songsClassification : songClassifications) {
				if (songsClassification.getName() == null || songsClassification.getName().trim().equals("未知歌手")) {
					if(unknownArtistSongClassifications != null) {
						for(SongClassification empty : unknownArtistSongClassifications) {
							songsClassification.setCount(songsClassification.getCount() + empty.getCount());
						}
					}
					// The break right after this move keeps the for-each from advancing over the
					// changed list, which would throw ConcurrentModificationException.
					songClassifications.remove(songsClassification);
					songClassifications.add(songsClassification);
					--keyCount;
					break;
				}
			}
			
			// The published count excludes the moved unknown-artist entry.
			MyLocalMusicListFragment.sArtistCount = keyCount;
			break;
		case 2:
			// Folder view: each name is a directory path; a leading /mnt is stripped, so
			// /mnt/sdcard/music becomes /sdcard/music, which is stored as the path. Names here are
			// never empty, since the path query skips empty keys.
			songClassifications = getSongClassificationFromLocalMusicSoryByPath();
			for (SongClassification songC : songClassifications) {
				String name = songC.getName();
				if(name.startsWith("/mnt")) {
					String[] strs = name.split("/mnt");
					if(strs.length > 1) {
						name = strs[1];
					} else {
						name = strs[0];
					}
				}
				
				songC.setPath(name);
				
				// Entries without a display name get the last non-empty path segment:
				// /sdcard/music/ gives music.
				if(TextUtils.isEmpty(songC.getDisplayName())) {
					String[] strs = name.split("/");
					for (int i = strs.length-1; i >=0; i--) {
						if(!TextUtils.isEmpty(strs[i])) {
							name = strs[i];
							break;
						}
					}
					songC.setDisplayName(name);
				}
			}
			Collections.sort(songClassifications, new Comparator<SongClassification>() {
				@Override
				public int compare(SongClassification lhs, SongClassification rhs) {
					// Entries displayed as 示例播放器 sort before all others; pairs of them, and all
					// other pairs, fall back to compareWith.
					if (lhs.getDisplayName().equals("示例播放器")) {
						if(rhs.getDisplayName().equals(lhs.getDisplayName())) { 
							return lhs.compareWith(rhs);
						}
						return -1;
					} else if (rhs.getDisplayName().equals("示例播放器")) {
						return 1;
					}
					return lhs.compareWith(rhs);
				}
			});
			break;
		}
		return songClassifications;
	}

	// 歌手类歌曲列表
	public static ArrayList<SongClassification> getSongClassificationFromLocalMusicSoryByArtist() {
		// Counts songs per artist name, grouping case-insensitively so differently cased spellings
		// fall together, most songs first. The WHERE on songid = _id drops localmusic rows without
		// a song, so the left join behaves like an inner join.
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append("artistName").append(" ,COUNT(").append("kugou_songs")
				.append(".").append("_id").append(")").append(" AS a FROM ")
				.append("localmusic").append(" LEFT JOIN ").append("kugou_songs")
				.append(" WHERE ").append("localmusic").append(".")
				.append("songid").append("=").append("kugou_songs").append(".")
				.append("_id").append(" GROUP BY ").append("artistName")
				.append(" COLLATE NOCASE").append(" ORDER BY a DESC");

		ArrayList<SongClassification> songClassifications;
		Cursor c = null;
		try {
			c = KugouApplication.getContext().getContentResolver().query(DatabaseUris.RAW_SQL, null, sb.toString(), null, null);
			if(c == null) {
				songClassifications = sEmptySongClassificationList;
			} else {
				int count = c.getCount();
				songClassifications = new ArrayList<SongClassification>(count);
				if (count > 0) {
					c.moveToFirst();
					for (int i = 0; i < count; i++) {
						SongClassification song = new SongClassification();
						song.setId(-1);
						// Column 0 is the artist name, possibly null or empty; column 1 is its
						// song count. A query or read error returns the shared empty list.
						String item = c.getString(0);
						song.setName(item);
						int num = c.getInt(1);
						song.setCount(num);
						
						songClassifications.add(song);
						c.moveToNext();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			songClassifications = sEmptySongClassificationList;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return songClassifications;
	}
	
	//目录类歌曲列表
	public static ArrayList<SongClassification> getSongClassificationFromLocalMusicSoryByPath() {
		// Counts local songs per directory from the three-table read. The two fields set first are
		// read by isKugouFloder later in this method, so they must be refreshed before the loop.
		downloadPath = CommonSettingPrefs.getInstance().getDownloadPath();	
		extStoreFolder = StorageScanUtil.getStoragePathSets().get(1);
		List<LocalMusic> musiclist = getLocalMusicWithFile();
		ArrayList<SongClassification> classifications;
		if (musiclist == null || musiclist.size() == 0) {
			classifications = sEmptySongClassificationList;
		} else {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (LocalMusic song : musiclist) {
				if(song.getKGFile() != null) {
					String dir = song.getKGFile().getParentPath();
					
					// The stored parent path wins; only when it is empty is the parent derived
					// from the file path.
					if(TextUtils.isEmpty(dir)) {
						dir = FileUtils.getParentPath(song.getKGFile().getFilePath());
					}
						
					// Tallies per directory string: two songs in /a and one in /b give {/a: 2, /b:
					// 1}.
					if (map.containsKey(dir)) {
						int num = map.get(dir);
						map.put(dir, num + 1);
					} else {
						map.put(dir, 1);
					}
				}
			}
			
			classifications = new ArrayList<SongClassification>(map.size());
			Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
			Map.Entry<String, Integer> entry;
			String key;
			int value;
			while (it.hasNext()) {
				entry = it.next();
				key = entry.getKey();
				
				// A directory that is still empty after the fallback is skipped.
				if(TextUtils.isEmpty(key)) {
					KGLog.i("localmusic", "getSongClassificationFromLocalMusicSoryByPath name is null");
					continue;
				}
				
				File file = new File(key);
				// Directories that no longer exist on disk are left out of the result, even though
				// their songs were counted.
				if (file.exists()) {
					SongClassification song = new SongClassification();
					song.setId(-1);
					value = entry.getValue();
					
					song.setCount(value);
					song.setName(key);
					// Special folders get the fixed display name and go to the front; since each
					// is inserted at index 0, several of them end up in reverse of the map's
					// iteration order.
					if (isKugouFloder(key)) {
						song.setDisplayName("示例播放器");
						classifications.add(0, song);
						continue;
					}
					classifications.add(song);
				}
			}
		}

		return classifications;
	}

	/**
	 * 按分类字段统计 kugou_songs 中的歌曲数
	 * @param sortType
	 *            1 按分类名排序，其它按歌曲数降序排列
	 * @param classification
	 *            分组的列名
	 * @param isNocase
	 *            分组时是否忽略大小写
	 */
	public static ArrayList<SongClassification> getSongClassificationFromKGSongsBySortType(int sortType, String classification,
			boolean isNocase) {
		ArrayList<SongClassification> songClassifications;

		String ordertype;
		// With sortType 1 the groups sort by the column's value under the LOCALIZED collation; any
		// other value sorts by song count, largest first, via the alias a.
		if (sortType == 1) {
			ordertype = " ORDER BY " + classification + " COLLATE LOCALIZED ASC";
		} else {
			ordertype = " ORDER BY a DESC";
		}
		
		StringBuilder builder = new StringBuilder();
		// The classification string is spliced into the SQL as a column name. Only song rows with
		// is_delete 0 or NULL and type 0 are counted, grouped by that column, case-insensitively
		// when isNocase is set.
		builder.append("SELECT ")
				.append(classification)
				.append(",COUNT(")					
				.append("_id")
				.append(") AS a FROM ")				
				.append("kugou_songs")
				.append(" WHERE ")
				.append("( ").append("is_delete").append("=").append(0).append(" OR ")
				.append("is_delete").append(" IS ").append("NULL").append(" )")
				.append(" AND ")
				.append("type").append("=").append(0)
				.append(" GROUP BY ")
				.append(classification);
		if(isNocase) {
			builder.append(" COLLATE NOCASE");
		}
		builder.append(ordertype).append(";");
		String sql = builder.toString();

		Cursor c = null;
		// Refreshed here because isKugouFloder, called for each existing path below, reads both
		// fields.
		downloadPath = CommonSettingPrefs.getInstance().getDownloadPath();
		extStoreFolder = StorageScanUtil.getStoragePathSets().get(1);
		try {
			c = KugouApplication.getContext().getContentResolver().query(ClassificationUris.CLASSIFICATION, null, sql, null, null);
			if (c == null) {
				songClassifications = sEmptySongClassificationList;
			} else {
				int count = c.getCount();
				songClassifications = new ArrayList<SongClassification>(count);

				if (count > 0) {
					c.moveToFirst();
					for (int i = 0; i < count; i++) {
						SongClassification song = new SongClassification();
						song.setId(-1);
						String item = c.getString(0);
						song.setName(item);
						int num = c.getInt(1);
						song.setCount(num);
						
						// Only values that are existing paths get a display name, the path's last
						// segment; other values keep none.
						File file = item == null ? null : new File(item);
						if (file != null && file.exists()) {
							song.setDisplayName(file.getName());
							if (isKugouFloder(item)) {
								song.setDisplayName("示例播放器");
								// 排在歌曲数更多的下载目录之后
								int j;
								// Inserts the special folder at the first position past a leading
								// run of entries whose names contain either fixed substring and
								// whose counts exceed its own. Trace: with X (contains one
								// substring, 10) then Y (8), a special folder with 5 lands between
								// X and Y.
								for (j = 0; j < songClassifications.size()
										&& songClassifications.get(j).getName() != null
										&& (songClassifications.get(j).getName().contains("kugou")
										|| songClassifications.get(j).getName().contains("kgmusic"))
										&& songClassifications.get(j).getCount() > num; j++) {
								}
								songClassifications.add(j, song);
								// The cursor is advanced here because continue skips the
								// moveToNext at the bottom of the loop.
								c.moveToNext();
								continue;
							}
						}
						songClassifications.add(song);
						c.moveToNext();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();	
			songClassifications = sEmptySongClassificationList;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return songClassifications;
	}

	/**
	 * Tells whether a path lies in a special folder: under a storage root joined with one of three
	 * fixed folder names, or under the download path. Roots are concatenated with no separator
	 * added, so they are expected to end in one. Needs extStoreFolder and downloadPath set; with
	 * no roots it returns false even for a download-folder path.
	 */
	private static boolean isKugouFloder(String name) {
		String usbDir;
		for (String extPath : extStoreFolder) {
			if(name.startsWith(extPath.concat("kgmusic"))
			||name.startsWith(extPath.concat("kugou"))	
			|| name.startsWith(downloadPath)) {
				return true;
			}
			
			usbDir = extPath + "kugoumusic/";
			if(name.startsWith(usbDir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the last column with this exact name, which in the three-table select is the file
	 * table's copy of a duplicated name such as bitrate or duration; falls back to
	 * getColumnIndexOrThrow, which throws when the name is absent.
	 */
	private static int getLastColumnIndexOrThrow(Cursor c, String name) {
		String[] names = c.getColumnNames();
		for (int i = names.length - 1; i >= 0; i--) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		return c.getColumnIndexOrThrow(name);
	}

	/**
	 * Short form for cursors holding only localmusic columns.
	 */
	private static ArrayList<LocalMusic> getLocalMusicFromCursor(Cursor c) {
		return getLocalMusicFromCursor(c, false);
	}
	
	/**
	 * 从游标解析本地音乐，cursorHasSongMoreInfo 为 true 时同时读取歌曲信息
	 */
	private static ArrayList<LocalMusic> getLocalMusicFromCursor(Cursor c, boolean cursorHasSongMoreInfo) {
		// Builds LocalMusic entries tagged with the local-music source and the four localmusic
		// fields; song fields are read only when the flag is set, since a plain table cursor lacks
		// those columns and would throw. A null cursor gives an empty list, and the cursor is
		// closed on every path.
		ArrayList<LocalMusic> mlist = new ArrayList<LocalMusic>();
		if (c == null) {
			return mlist;
		}
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				LocalMusic song = new LocalMusic(SourceConstants.LOCAL_MUSIC);
				song.setLocalMusicId(c.getLong(c.getColumnIndexOrThrow("_id")));
				song.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
				song.setSongId(c.getLong(c.getColumnIndexOrThrow("songid")));
				song.setMusicType(c.getInt(c.getColumnIndexOrThrow("musictype")));
				if(cursorHasSongMoreInfo) {
					song.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
					song.setTrackName(c.getString(c.getColumnIndexOrThrow("trackName")));
					song.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumName")));
					song.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
					song.setTrackId(c.getLong(c.getColumnIndexOrThrow("track_id")));
					song.setArtistName(c.getString(c.getColumnIndexOrThrow("artistName")));
					song.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
					song.setArtistId(c.getLong(c.getColumnIndexOrThrow("artist_id")));
					song.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
					song.setHashValue(c.getString(c.getColumnIndexOrThrow("hashValue")));
					song.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
					song.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
					song.setM4aHash(c.getString(c.getColumnIndexOrThrow("m4a_hash")));
					song.setM4aSize(c.getLong(c.getColumnIndexOrThrow("m4a_size")));
					song.setM4aUrl(c.getString(c.getColumnIndexOrThrow("m4aUrl")));
					song.setHash320(c.getString(c.getColumnIndexOrThrow("hash_320")));
					song.setSize320(c.getLong(c.getColumnIndexOrThrow("size_320")));
					song.setSqHash(c.getString(c.getColumnIndexOrThrow("sq_hash")));
					song.setSqSize(c.getLong(c.getColumnIndexOrThrow("sq_size")));
					song.setMvHashValue(c.getString(c.getColumnIndexOrThrow("mvHashvalue")));
					song.setMvTrack(c.getInt(c.getColumnIndexOrThrow("mvtrack")));
					song.setMvType(c.getInt(c.getColumnIndexOrThrow("mvtype")));
					song.setMvMatchTime(c.getLong(c.getColumnIndexOrThrow("mv_match_time")));
					song.setIsServerHash(c.getInt(c.getColumnIndexOrThrow("is_server_hash")));
				}

				mlist.add(song);
				c.moveToNext();
			}
		} catch (Exception e) {
			// 解析出错时返回已解析的部分
		} finally {
			if (c != null)
				c.close();
		}
		return mlist;
	}

	/**
	 * Builds one wrapper per row from the file columns only, taking the file's bitrate and
	 * duration through getLastColumnIndexOrThrow. Errors are logged and the rows parsed so far are
	 * returned; the cursor is always closed.
	 */
	private static ArrayList<KGMusicWrapper> getKGMusicWrapperAndFileFromAttachCursor(Cursor c) {

		ArrayList<KGMusicWrapper> mlist = new ArrayList<KGMusicWrapper>();
		if (c == null) {
			return mlist;
		}
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				KGFile mfile = new KGFile();
				mfile.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
				mfile.setFileUserKey(c.getString(c.getColumnIndexOrThrow("fileuserkey")));
				mfile.setFileHash(c.getString(c.getColumnIndexOrThrow("filehash")));
				mfile.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
				mfile.setExtName(c.getString(c.getColumnIndexOrThrow("extname")));
				mfile.setFilePath(c.getString(c.getColumnIndexOrThrow("filepath")));
				mfile.setParentPath(c.getString(c.getColumnIndexOrThrow("parentpath")));
				mfile.setSource(c.getString(c.getColumnIndexOrThrow("source")));
				mfile.setMusicName(c.getString(c.getColumnIndexOrThrow("musicname")));
				mfile.setMusicHash(c.getString(c.getColumnIndexOrThrow("musichash")));
				mfile.setQualityType(c.getInt(c.getColumnIndexOrThrow("qualitytype")));
				mfile.setBitrate(c.getInt(getLastColumnIndexOrThrow(c, "bitrate")));
				mfile.setDuration(c.getLong(getLastColumnIndexOrThrow(c, "duration")));
				mfile.setSinger(c.getString(c.getColumnIndexOrThrow("singer")));
				mfile.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumname")));
				mfile.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadurl")));
				mfile.setPinyinName(c.getString(c.getColumnIndexOrThrow("file_pinying_name")));
				mfile.setPinyinNameSimple(c.getString(c.getColumnIndexOrThrow("file_pinying_name_simple")));
				mfile.setDigitName(c.getString(c.getColumnIndexOrThrow("file_digit_name")));
				mfile.setDigitNameSimple(c.getString(c.getColumnIndexOrThrow("file_digit_name_simple")));
				mfile.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
				// Overwrites the source read a few lines up, so every wrapper's file is tagged as
				// local music.
				mfile.setSource(SourceConstants.LOCAL_MUSIC);
				
				KGMusicWrapper song = new KGMusicWrapper(mfile);	

				mlist.add(song);
				c.moveToNext();
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally  {
			if (c != null)
				c.close();
		}

		return mlist;
	}
	
	/**
	 * Parser for the three-table select: each row gives a LocalMusic with song fields and an
	 * attached KGFile. A KGFile is attached even when the join found no file row, in which case it
	 * holds null strings and zero numbers, including a null path.
	 */
	private static ArrayList<LocalMusic> getMusicAndFileFromAttachCursor(Cursor c) {
		ArrayList<LocalMusic> mlist = new ArrayList<LocalMusic>();
		if (c == null) {
			return mlist;
		}
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				LocalMusic song = new LocalMusic(SourceConstants.LOCAL_MUSIC);
				song.setLocalMusicId(c.getLong(c.getColumnIndexOrThrow("_id")));
				// fileid appears twice in the select; when the file row exists the join makes both
				// equal.
				song.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
				song.setSongId(c.getLong(c.getColumnIndexOrThrow("songid")));
				song.setMusicType(c.getInt(c.getColumnIndexOrThrow("musictype")));
				song.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
				song.setTrackName(c.getString(c.getColumnIndexOrThrow("trackName")));
				song.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumName")));
				song.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
				song.setTrackId(c.getLong(c.getColumnIndexOrThrow("track_id")));
				song.setArtistName(c.getString(c.getColumnIndexOrThrow("artistName")));
				song.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
				song.setArtistId(c.getLong(c.getColumnIndexOrThrow("artist_id")));
				song.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
				song.setHashValue(c.getString(c.getColumnIndexOrThrow("hashValue")));
				song.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
				song.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
				song.setM4aHash(c.getString(c.getColumnIndexOrThrow("m4a_hash")));
				song.setM4aSize(c.getLong(c.getColumnIndexOrThrow("m4a_size")));
				song.setM4aUrl(c.getString(c.getColumnIndexOrThrow("m4aUrl")));
				song.setHash320(c.getString(c.getColumnIndexOrThrow("hash_320")));
				song.setSize320(c.getLong(c.getColumnIndexOrThrow("size_320")));
				song.setSqHash(c.getString(c.getColumnIndexOrThrow("sq_hash")));
				song.setSqSize(c.getLong(c.getColumnIndexOrThrow("sq_size")));
				song.setMvHashValue(c.getString(c.getColumnIndexOrThrow("mvHashvalue")));
				song.setMvTrack(c.getInt(c.getColumnIndexOrThrow("mvtrack")));
				song.setMvType(c.getInt(c.getColumnIndexOrThrow("mvtype")));
				song.setMvMatchTime(c.getLong(c.getColumnIndexOrThrow("mv_match_time")));
				song.setIsServerHash(c.getInt(c.getColumnIndexOrThrow("is_server_hash")));
				KGFile mfile = new KGFile();
				mfile.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
				mfile.setFileUserKey(c.getString(c.getColumnIndexOrThrow("fileuserkey")));
				mfile.setFileHash(c.getString(c.getColumnIndexOrThrow("filehash")));
				mfile.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
				mfile.setExtName(c.getString(c.getColumnIndexOrThrow("extname")));
				String path = c.getString(c.getColumnIndexOrThrow("filepath"));
				mfile.setFilePath(path);
				mfile.setParentPath(c.getString(c.getColumnIndexOrThrow("parentpath")));
				mfile.setSource(c.getString(c.getColumnIndexOrThrow("source")));
				mfile.setMusicName(c.getString(c.getColumnIndexOrThrow("musicname")));
				mfile.setMusicHash(c.getString(c.getColumnIndexOrThrow("musichash")));
				mfile.setQualityType(c.getInt(c.getColumnIndexOrThrow("qualitytype")));
				// The file table's bitrate and duration are picked explicitly, since the song
				// table supplies same-named columns earlier in the row.
				mfile.setBitrate(c.getInt(getLastColumnIndexOrThrow(c, "bitrate")));
				mfile.setDuration(c.getLong(getLastColumnIndexOrThrow(c, "duration")));
				mfile.setSinger(c.getString(c.getColumnIndexOrThrow("singer")));
				mfile.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumname")));
				mfile.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadurl")));
				mfile.setPinyinName(c.getString(c.getColumnIndexOrThrow("file_pinying_name")));
				mfile.setPinyinNameSimple(c.getString(c.getColumnIndexOrThrow("file_pinying_name_simple")));
				mfile.setDigitName(c.getString(c.getColumnIndexOrThrow("file_digit_name")));
				mfile.setDigitNameSimple(c.getString(c.getColumnIndexOrThrow("file_digit_name_simple")));
				mfile.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
				song.setKGFile(mfile);
				
				mlist.add(song);
				c.moveToNext();
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally  {
			if (c != null)
				c.close();
		}

		return mlist;
	}

	/**
	 * 统计指定 uri 下符合条件的记录数
	 */
	private static int count(Uri uri, String selection, String[] selectionArgs) {
		// Runs a count(*) projection through FolderDao.query and reads the first column of the
		// first row; a null cursor or any exception gives 0.
		int count = 0;

		String[] projection = new String[] {
				"count(*)"
		};
		Uri songUri = uri;
		Cursor c = null;
		try {
			c = FolderDao.query(KugouApplication.getContext(), songUri, projection, selection, selectionArgs, null);
			if (c != null) {
				c.moveToFirst();
				count = c.getInt(0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * 把 localmusic 表中 songid 为 oldMusicId 的项改为 musicId
	 * @return 是否有记录被更新
	 */
	public static boolean updateMusicId(long oldMusicId, long musicId) {
		// Moves every localmusic row from song oldMusicId to musicId in one update; true if at
		// least one row changed, false when none referenced the old id.
		String where = "songid" + " = ?";

		ContentValues contentValues = new ContentValues();
		contentValues.put("songid", musicId);

		int count = KugouApplication.getContext().getContentResolver().update(LocalMusicUris.LOCAL_MUSIC,
				contentValues,
				where,
				new String[] { String.valueOf(oldMusicId) });

		return count > 0;
	}
	
	/**
	 * Filters by the artistName column; ordering codes and case handling are those of
	 * queryLocalAudiosFromKGSongByClassification.
	 */
	public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByArtist(String artist, final int orderByType) {

		return queryLocalAudiosFromKGSongByClassification("artistName", artist, orderByType);
	}

	public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByFolder(String folder, final int orderByType) {
		ArrayList<LocalMusic> songs;
		// An empty folder returns the shared empty list without querying.
		if (TextUtils.isEmpty(folder)) {
			songs = sEmptyLocalMusicList;
		} else {
			String orderByColumns;
			// Order codes: 0 newest first by added time, 1 by music name under the LOCALIZED
			// collation, anything else by localmusic _id.
			switch (orderByType) {
			case 0:
				orderByColumns = "localmusic.addedtime DESC";
				break;
			case 1:
				orderByColumns = "file.musicname COLLATE LOCALIZED ASC";
				break;
			default:
				orderByColumns = "localmusic._id";
				break;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN).append(" FROM ").append("localmusic")
					.append(" LEFT JOIN ").append("kugou_songs").append(" ON ")
					.append("kugou_songs").append(".").append("_id").append(" = ").append("localmusic")
					.append(".").append("songid").append(" LEFT JOIN ").append("file").append(" ON ").append("file").append(".").append("fileid")
					.append("=").append("localmusic").append(".").append("fileid").append(" WHERE ").append("file").append(".").append("parentpath").append("=?").append(" ORDER BY ")
					.append(orderByColumns);

			// The folder must equal the stored parent path exactly, so songs in its subfolders are
			// not included.
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sb.toString(), new String[]{folder}, null);
			songs = getMusicAndFileFromAttachCursor(c);
		}
		return songs;
	}

	/**
	 * Alias for the newest-first read, with the same empty-list cases.
	 */
	public static ArrayList<LocalMusic> getAudioFromKGSongsOrderByAddDate() {
		return getAudioFromKGSongsSortedByTime();
	}

	public static ArrayList<LocalMusic> queryLocalAudiosFromKGSongByClassification(String classification,
			String classificationId, final int orderByType) {
		ArrayList<LocalMusic> songs;
		// An empty column name returns the shared empty list. The column name is spliced into the
		// SQL while the value is bound; a null value is matched with IS NULL and no argument.
		if (TextUtils.isEmpty(classification)) {
			songs = sEmptyLocalMusicList;
		} else {
			String orderByColumns;
			switch (orderByType) {
			case 0:
				orderByColumns = "localmusic.addedtime DESC";
				break;
			case 1:
				orderByColumns = "kugou_songs.display_name COLLATE LOCALIZED ASC";
				break;
			default:
				orderByColumns = "localmusic._id";
				break;
			}

			StringBuilder sb = new StringBuilder();
			// With order code 1 both sides are lowered, so a value abc also matches ABC, and rows
			// sort by the song's display name rather than the file's music name used by the folder
			// query; other codes compare with plain =.
			if (orderByType != 1) {
				sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN).append(" FROM ").append("localmusic")
						.append(" LEFT JOIN ").append("kugou_songs").append(" ON ")
						.append("localmusic").append(".").append("songid").append("=")
						.append("kugou_songs").append(".").append("_id")
						.append(" LEFT JOIN ").append("file").append(" ON ").append("file").append(".").append("fileid")
						.append("=").append("localmusic").append(".").append("fileid").append(" WHERE ")
						.append(classification).append(classificationId == null ? " IS NULL " : "=? ")
						.append("ORDER BY ").append(orderByColumns);
			} else {
				sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN).append(" FROM ").append("localmusic")
						.append(" LEFT JOIN ").append("kugou_songs").append(" ON ")
						.append("localmusic").append(".").append("songid").append("=")
						.append("kugou_songs").append(".").append("_id")
						.append(" LEFT JOIN ").append("file").append(" ON ").append("file").append(".").append("fileid")
						.append("=").append("localmusic").append(".").append("fileid").append(" WHERE ")
						.append(" LOWER(").append(classification)
						.append(classificationId == null ? ") IS NULL " : ")=LOWER(?) ").append("ORDER BY ")
						.append(orderByColumns);
			}

			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sb.toString(),
					classificationId == null ? null : new String[] { classificationId }, null);
			songs = getMusicAndFileFromAttachCursor(c);
		}
		return songs;
	}

	
	/**
	 * 本地音乐扫描初始化：收集已存在文件的路径，以及文件已不存在的歌曲
	 * @param existSongs
	 * @param fileNoExitSongs
	 */
	public static void getScanFileCache(Set<String> existSongs,ArrayList<LocalMusic> fileNoExitSongs,HashMap<Integer, LocalMusic> deleteSongs){
		// Fills the two caller-owned collections: lowercase paths of files that still exist, and
		// the rows whose file no longer exists. Rows with an empty path go in neither, and nothing
		// is added when the read returns null; lowercasing merges paths that differ only in case.
		ArrayList<LocalMusic> allList =getLocalMusicWithFile();
		if(allList!=null){			
			for (LocalMusic localmusic : allList) {
				String filepath = localmusic.getFilePath();
				if(!TextUtils.isEmpty(filepath)){
					if(FileUtils.exists(filepath)){
						existSongs.add(filepath.toLowerCase());
					}else{
						fileNoExitSongs.add(localmusic);
					}
				}
			
			}
		}		
	}
	
	/**
	 * Returns all local rows whose song has this hash, lowest file quality type first; an empty
	 * hash returns the shared empty list.
	 */
	public static ArrayList<LocalMusic> getSameMusicList(String hash) {
		ArrayList<LocalMusic> musics;
		if(TextUtils.isEmpty(hash)) {
			musics = emptyList;
		} else {
			KGLog.i("ROBIN", "hash == " + hash);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN ).append(" FROM ").append("localmusic")
					.append(" LEFT JOIN ").append("kugou_songs").append(" ON ").append("kugou_songs")
					.append(".").append("_id").append(" = ").append("localmusic").append(".").append("songid").append(" LEFT JOIN ")
					.append("file").append(" ON ").append("file").append(".").append("fileid")
					.append("=").append("localmusic").append(".").append("fileid")
					.append(" WHERE ").append("kugou_songs").append(".").append("hashValue").append("=?");
			
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sb.toString(),
					new String[] { hash }, "file.qualitytype ASC");
			musics = getMusicAndFileFromAttachCursor(c);
			KGLog.i("ROBIN", "musics.size() == " + musics.size());
		}
		return musics;
	}
	
	/**
	 * Collects local rows whose song hash matches any of the given songs, ordered by qualitytype;
	 * null or empty input returns the shared empty list.
	 */
	public static ArrayList<LocalMusic> getSameMusicListInSongs(ArrayList<KGSong> netSongs) {
		ArrayList<LocalMusic> musics;
		if(netSongs != null && netSongs.size() > 0) {
			StringBuilder songhashs = new StringBuilder();
			// Builds a quoted IN list: hashes A and O'B become in ('A','O''B'). Songs that are
			// null or have no hash are skipped; if none remain the list is empty, which SQLite
			// accepts and matches nothing.
			songhashs.append(" in (");
			for(KGSong song : netSongs) { 
				if(song != null && !TextUtils.isEmpty(song.getHashValue())) {
					// 转义单引号，避免拼接的 SQL 被篡改
					songhashs.append("'").append(song.getHashValue().replace("'", "''")).append("',");
				}
			}
			// Trims the trailing comma; the check covers the case where no hash was added and the
			// last character is the opening parenthesis.
			if(songhashs.charAt(songhashs.length()-1) == ',') {
				songhashs.deleteCharAt(songhashs.length()-1);
			}
			songhashs.append(")");
			
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN ).append(" FROM ").append("localmusic")
					.append(" LEFT JOIN ").append("kugou_songs").append(" ON ").append("kugou_songs")
					.append(".").append("_id").append(" = ").append("localmusic").append(".").append("songid").append(" LEFT JOIN ")
					.append("file").append(" ON ").append("file").append(".").append("fileid")
					.append("=").append("localmusic").append(".").append("fileid")
					.append(" WHERE ").append("kugou_songs").append(".").append("hashValue").append(songhashs);
			
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sb.toString(),
					null, "qualitytype");
			musics = getMusicAndFileFromAttachCursor(c);
		} else {
			musics = emptyList; 
		}
		return musics;
	}
	
	/**
	 * Deletes rows whose stored parent path starts with any given mount; matching is by plain
	 * string prefix, and rows without a file or parent path are kept. An empty delete list makes
	 * deleteLocalMusic do nothing.
	 */
	public static void clearRepeatMountsFile(HashSet<String> mounts) {
		List<LocalMusic> localList = getLocalMusicWithFile();
		List<LocalMusic> deleteList = new ArrayList<LocalMusic>();
		if (localList != null) {
			for (LocalMusic localmusic : localList) {
				if (localmusic.getKGFile() != null && !TextUtils.isEmpty(localmusic.getKGFile().getParentPath())) {
					for(String mount:mounts){
						if (localmusic.getKGFile().getParentPath().startsWith(mount)) {
							deleteList.add(localmusic);
							break;
						}
					}
				}  
			}
		}
		deleteLocalMusic(deleteList.toArray(new LocalMusic[0]));
	}

    /**
     * Does nothing for null or empty lists; otherwise deletes the rows by localmusic _id.
     */
    public static void batchDeleteAudioFromKGSongs(ArrayList<LocalMusic> list) {
        if (list != null && list.size() != 0) {
            deleteLocalMusic(list.toArray(new LocalMusic[list.size()]));
        }
    }
    
    /**
     * Keeps only the listed rows and deletes all others; a null or empty list is ignored rather
     * than clearing the table.
     */
    public static void batchDeleteAudioNotInArary(ArrayList<LocalMusic> list) {
        if (list != null && list.size() != 0) {
            deleteLocalMusicNotIn(list.toArray(new LocalMusic[list.size()]));
        }
    }
    
    /**
     * 删除位于过滤目录中以及没有文件信息的本地音乐
     */
    public static void clearFilterFolderFile() {
		// Filter folders are compared for exact equality with the parent path, unlike the prefix
		// match of clearRepeatMountsFile.
		HashSet<String> paths = CommonActionHelper.getFilterFolders(KugouApplication.getContext());
		
		List<LocalMusic> localList = getLocalMusicWithFile();
		List<LocalMusic> deleteList = new ArrayList<LocalMusic>();
		if (localList != null) {
			for (LocalMusic localmusic : localList) {
				if (localmusic.getKGFile() != null && !TextUtils.isEmpty(localmusic.getKGFile().getParentPath())) {
					for (String path : paths) {
						if (localmusic.getKGFile().getParentPath().equals(path)) {
							deleteList.add(localmusic);
							break;
						}
					}
					// A row with a parent path is either deleted for its filter folder or kept,
					// and never reaches the missing-file check. Because
					// getMusicAndFileFromAttachCursor attaches a KGFile to every row, a missing
					// file row shows up there as a null file path.
					continue;
				}
				// Rows with no attached file, or whose file row is missing, are deleted.
				if (localmusic.getKGFile() == null || localmusic.getKGFile().getFilePath() == null) {
					deleteList.add(localmusic);
				}
		    }
		}
		deleteLocalMusic(deleteList.toArray(new LocalMusic[0]));
	}

    /**
     * Finds the row whose file path equals the given path exactly, with song and file details;
     * null for an empty path or no match, and only the first row is used.
     */
    public static LocalMusic queryLocalAudiosFromKGSongByFile(String file) {
		LocalMusic song = null;
		
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(file)) {
			sb.append("SELECT ").append(ATTACHFILESELECTCOLUMN ).append(" FROM ").append("localmusic")
					.append(" LEFT JOIN ").append("kugou_songs").append(" ON ").append("kugou_songs")
					.append(".").append("_id").append(" = ").append("localmusic").append(".").append("songid").append(" LEFT JOIN ")
					.append("file").append(" ON ").append("file").append(".").append("fileid")
					.append("=").append("localmusic").append(".").append("fileid")
					.append(" WHERE ").append("file").append(".").append("filepath").append("=?");
			Cursor c = KugouApplication.getContext().getContentResolver().query(LocalMusicUris.LOCAL_MUSIC_FILE, null, sb.toString(), new String[]{file}, null);
			
			ArrayList<LocalMusic> list = getMusicAndFileFromAttachCursor(c);
			if(list != null && list.size() > 0) {
				song = list.get(0);
			}
		}
		return song;
	}
}
