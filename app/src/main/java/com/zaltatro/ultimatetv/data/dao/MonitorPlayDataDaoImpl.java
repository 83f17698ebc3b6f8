/*
 * Stores and reads play-monitoring records in the MonitorPlayData table through a Room database.
 * The constructor prepares three reusable statements on one database: an insert-or-replace, an
 * update by id, and a delete of uploaded rows older than a day. Callers write batches with insert
 * and update and read at most 256 not-yet-uploaded rows at a time: getPendingData returns rows
 * that have never failed, and getFailedData returns rows that failed between 1 and 49 times.
 * deleteUploaded prunes old uploaded rows. Every public method first asserts it is not running
 * inside a suspending transaction, so these calls belong to blocking code paths.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MonitorPlayDataDaoImpl implements MonitorPlayDataDao {
  /**
   * The database every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase database;

  /**
   * Prepared insert that writes one row per entity; batch inserts go through it inside a
   * transaction opened by insert.
   */
  private final EntityInsertionAdapter<MonitorPlayData> insertionAdapter;

  /**
   * Prepared update keyed on id, applied once per entity by update.
   */
  private final EntityDeletionOrUpdateAdapter<MonitorPlayData> updateAdapter;

  /**
   * Compiled delete statement that is acquired and released around each deleteUploaded call, so
   * repeated calls can reuse it.
   */
  private final SharedSQLiteStatement deleteUploadedStatement;

  /**
   * All three statements are built here but only compiled when first used, so constructing the DAO
   * does no SQL work.
   */
  public MonitorPlayDataDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MonitorPlayData>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL; for an INTEGER PRIMARY KEY column SQLite then
        // picks a fresh key, so new entities can keep id 0. OR REPLACE means a row whose id
        // already exists is overwritten instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `MonitorPlayData` (`id`,`isUpload`,`uploadClock`,`failedCount`,`failedCode`,`failedMessage`,`songId`,`duration`,`startTime`,`endTime`,`curPlayTime`,`playTime`,`api`,`sourceId`,`playClock`,`clientIp`,`playType`,`mediaType`,`tryPlay`,`playQuality`,`playApi`,`dataSource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final MonitorPlayData entity) {
        // Parameter positions must follow the column order in the INSERT text exactly; adding a
        // column means changing both the query and every index after it.
        statement.bindLong(1, entity.getId());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0, which is what the queries
        // test with isUpload = 0 and isUpload = 1.
        _tmp = entity.isUpload() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getUploadClock());
        statement.bindLong(4, entity.getFailedCount());
        statement.bindLong(5, entity.getFailedCode());
        // Nullable string fields are bound as SQL NULL explicitly, because bindString does not
        // take a null value.
        if (entity.getFailedMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFailedMessage());
        }
        if (entity.getSongId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSongId());
        }
        // Numeric fields come from primitive getters and are always bound as integers, so these
        // columns never receive NULL from this adapter.
        statement.bindLong(8, entity.getDuration());
        statement.bindLong(9, entity.getStartTime());
        statement.bindLong(10, entity.getEndTime());
        statement.bindLong(11, entity.getCurPlayTime());
        statement.bindLong(12, entity.getPlayTime());
        if (entity.getApi() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getApi());
        }
        if (entity.getSourceId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSourceId());
        }
        if (entity.getPlayClock() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPlayClock());
        }
        if (entity.getClientIp() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getClientIp());
        }
        statement.bindLong(17, entity.getPlayType());
        statement.bindLong(18, entity.getMediaType());
        statement.bindLong(19, entity.getTryPlay());
        if (entity.getPlayQuality() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPlayQuality());
        }
        if (entity.getPlayApi() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getPlayApi());
        }
        if (entity.getDataSource() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getDataSource());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MonitorPlayData>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets every column, including id, from the entity and matches the row by its old id. OR
        // REPLACE removes any other row that would clash with the new values on a unique
        // constraint instead of aborting.
        return "UPDATE OR REPLACE `MonitorPlayData` SET `id` = ?,`isUpload` = ?,`uploadClock` = ?,`failedCount` = ?,`failedCode` = ?,`failedMessage` = ?,`songId` = ?,`duration` = ?,`startTime` = ?,`endTime` = ?,`curPlayTime` = ?,`playTime` = ?,`api` = ?,`sourceId` = ?,`playClock` = ?,`clientIp` = ?,`playType` = ?,`mediaType` = ?,`tryPlay` = ?,`playQuality` = ?,`playApi` = ?,`dataSource` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final MonitorPlayData entity) {
        // Parameters 1 to 22 follow the same order as the insertion adapter; only the WHERE
        // parameter is extra.
        statement.bindLong(1, entity.getId());
        final int _tmp;
        _tmp = entity.isUpload() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getUploadClock());
        statement.bindLong(4, entity.getFailedCount());
        statement.bindLong(5, entity.getFailedCode());
        if (entity.getFailedMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFailedMessage());
        }
        if (entity.getSongId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSongId());
        }
        statement.bindLong(8, entity.getDuration());
        statement.bindLong(9, entity.getStartTime());
        statement.bindLong(10, entity.getEndTime());
        statement.bindLong(11, entity.getCurPlayTime());
        statement.bindLong(12, entity.getPlayTime());
        if (entity.getApi() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getApi());
        }
        if (entity.getSourceId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSourceId());
        }
        if (entity.getPlayClock() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPlayClock());
        }
        if (entity.getClientIp() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getClientIp());
        }
        statement.bindLong(17, entity.getPlayType());
        statement.bindLong(18, entity.getMediaType());
        statement.bindLong(19, entity.getTryPlay());
        if (entity.getPlayQuality() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getPlayQuality());
        }
        if (entity.getPlayApi() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getPlayApi());
        }
        if (entity.getDataSource() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getDataSource());
        }
        // Parameter 23 feeds WHERE id = ?, so an entity whose id matches no row changes nothing.
        statement.bindLong(23, entity.getId());
      }
    };
    this.deleteUploadedStatement = new SharedSQLiteStatement(database) {
      @NonNull
      @Override
      public String createQuery() {
        // strftime('%s','now') gives the current Unix time in seconds and uploadClock / 1000 turns
        // the stored milliseconds into seconds with integer division. 1 * 24 * 60 * 60 is 86400,
        // so a row is removed once it is more than a day past its upload: with uploadClock
        // 1000000000000 and now 1000090000 the difference is 90000, which exceeds 86400. Lowercase
        // monitorplaydata still names the same table because SQLite table names ignore case.
        final String _query = "DELETE FROM monitorplaydata WHERE isUpload = 1 AND strftime('%s', 'now') - uploadClock / 1000 > 1 * 24 * 60 * 60";
        return _query;
      }
    };
  }

  @Override
  public List<MonitorPlayData> getFailedData() {
    // Selects rows still waiting for upload that have failed at least once but fewer than 50
    // times, so a row with failedCount 50 or more is no longer returned. LIMIT 256 caps one batch,
    // and with no ORDER BY the order of the rows is up to SQLite.
    final String _sql = "SELECT * FROM monitorplaydata WHERE isUpload = 0 AND failedCount > 0 AND failedCount < 50 limit 256";
    // The query takes no arguments, so the pooled query object is acquired with zero bind slots;
    // it must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws when called inside a coroutine-based transaction, where this blocking read could run
    // on the wrong connection.
    database.assertNotSuspendingTransaction();
    // Runs the query directly with no cursor copy and no cancellation signal; the cursor must be
    // closed by this method.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; any missing column throws
      // here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfUploadClock = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClock");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedCount");
      final int _cursorIndexOfFailedCode = CursorUtil.getColumnIndexOrThrow(_cursor, "failedCode");
      final int _cursorIndexOfFailedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "failedMessage");
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCurPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "curPlayTime");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playTime");
      final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfPlayClock = CursorUtil.getColumnIndexOrThrow(_cursor, "playClock");
      final int _cursorIndexOfClientIp = CursorUtil.getColumnIndexOrThrow(_cursor, "clientIp");
      final int _cursorIndexOfPlayType = CursorUtil.getColumnIndexOrThrow(_cursor, "playType");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfTryPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlay");
      final int _cursorIndexOfPlayQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "playQuality");
      final int _cursorIndexOfPlayApi = CursorUtil.getColumnIndexOrThrow(_cursor, "playApi");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSource");
      // getCount sizes the list up front; an empty result returns an empty list, never null.
      final List<MonitorPlayData> _result = new ArrayList<MonitorPlayData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MonitorPlayData _item;
        _item = new MonitorPlayData();
        final long _tmpId;
        // Numeric columns are read without a NULL check, so a NULL stored in one of them comes
        // back from the cursor as 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUpload);
        // Any nonzero stored value reads back as true, not just 1.
        _tmpIsUpload = _tmp != 0;
        _item.setUpload(_tmpIsUpload);
        final long _tmpUploadClock;
        _tmpUploadClock = _cursor.getLong(_cursorIndexOfUploadClock);
        _item.setUploadClock(_tmpUploadClock);
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item.setFailedCount(_tmpFailedCount);
        final int _tmpFailedCode;
        _tmpFailedCode = _cursor.getInt(_cursorIndexOfFailedCode);
        _item.setFailedCode(_tmpFailedCode);
        final String _tmpFailedMessage;
        // String columns are checked with isNull first so a stored NULL stays null on the entity.
        if (_cursor.isNull(_cursorIndexOfFailedMessage)) {
          _tmpFailedMessage = null;
        } else {
          _tmpFailedMessage = _cursor.getString(_cursorIndexOfFailedMessage);
        }
        _item.setFailedMessage(_tmpFailedMessage);
        final String _tmpSongId;
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _tmpSongId = null;
        } else {
          _tmpSongId = _cursor.getString(_cursorIndexOfSongId);
        }
        _item.setSongId(_tmpSongId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final long _tmpCurPlayTime;
        _tmpCurPlayTime = _cursor.getLong(_cursorIndexOfCurPlayTime);
        _item.setCurPlayTime(_tmpCurPlayTime);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _item.setPlayTime(_tmpPlayTime);
        final String _tmpApi;
        if (_cursor.isNull(_cursorIndexOfApi)) {
          _tmpApi = null;
        } else {
          _tmpApi = _cursor.getString(_cursorIndexOfApi);
        }
        _item.setApi(_tmpApi);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _item.setSourceId(_tmpSourceId);
        final String _tmpPlayClock;
        if (_cursor.isNull(_cursorIndexOfPlayClock)) {
          _tmpPlayClock = null;
        } else {
          _tmpPlayClock = _cursor.getString(_cursorIndexOfPlayClock);
        }
        _item.setPlayClock(_tmpPlayClock);
        final String _tmpClientIp;
        if (_cursor.isNull(_cursorIndexOfClientIp)) {
          _tmpClientIp = null;
        } else {
          _tmpClientIp = _cursor.getString(_cursorIndexOfClientIp);
        }
        _item.setClientIp(_tmpClientIp);
        final int _tmpPlayType;
        _tmpPlayType = _cursor.getInt(_cursorIndexOfPlayType);
        _item.setPlayType(_tmpPlayType);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        _item.setMediaType(_tmpMediaType);
        final int _tmpTryPlay;
        _tmpTryPlay = _cursor.getInt(_cursorIndexOfTryPlay);
        _item.setTryPlay(_tmpTryPlay);
        final String _tmpPlayQuality;
        if (_cursor.isNull(_cursorIndexOfPlayQuality)) {
          _tmpPlayQuality = null;
        } else {
          _tmpPlayQuality = _cursor.getString(_cursorIndexOfPlayQuality);
        }
        _item.setPlayQuality(_tmpPlayQuality);
        final String _tmpPlayApi;
        if (_cursor.isNull(_cursorIndexOfPlayApi)) {
          _tmpPlayApi = null;
        } else {
          _tmpPlayApi = _cursor.getString(_cursorIndexOfPlayApi);
        }
        _item.setPlayApi(_tmpPlayApi);
        final String _tmpDataSource;
        if (_cursor.isNull(_cursorIndexOfDataSource)) {
          _tmpDataSource = null;
        } else {
          _tmpDataSource = _cursor.getString(_cursorIndexOfDataSource);
        }
        _item.setDataSource(_tmpDataSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws: closes the cursor, then returns the query object
      // to the pool, after which it must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorPlayData> getPendingData() {
    // Rows that are not uploaded and have never failed, again at most 256 per call; once
    // failedCount rises above 0 a row moves to getFailedData's set instead.
    final String _sql = "SELECT * FROM monitorplaydata WHERE isUpload = 0 AND failedCount = 0 limit 256";
    // Same acquire and release contract as getFailedData, with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Mapping below matches getFailedData column by column; a change to the entity's columns has
      // to be made in both loops.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfUploadClock = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClock");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failedCount");
      final int _cursorIndexOfFailedCode = CursorUtil.getColumnIndexOrThrow(_cursor, "failedCode");
      final int _cursorIndexOfFailedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "failedMessage");
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCurPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "curPlayTime");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playTime");
      final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfPlayClock = CursorUtil.getColumnIndexOrThrow(_cursor, "playClock");
      final int _cursorIndexOfClientIp = CursorUtil.getColumnIndexOrThrow(_cursor, "clientIp");
      final int _cursorIndexOfPlayType = CursorUtil.getColumnIndexOrThrow(_cursor, "playType");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfTryPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlay");
      final int _cursorIndexOfPlayQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "playQuality");
      final int _cursorIndexOfPlayApi = CursorUtil.getColumnIndexOrThrow(_cursor, "playApi");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSource");
      final List<MonitorPlayData> _result = new ArrayList<MonitorPlayData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MonitorPlayData _item;
        _item = new MonitorPlayData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUpload);
        _tmpIsUpload = _tmp != 0;
        _item.setUpload(_tmpIsUpload);
        final long _tmpUploadClock;
        _tmpUploadClock = _cursor.getLong(_cursorIndexOfUploadClock);
        _item.setUploadClock(_tmpUploadClock);
        final int _tmpFailedCount;
        _tmpFailedCount = _cursor.getInt(_cursorIndexOfFailedCount);
        _item.setFailedCount(_tmpFailedCount);
        final int _tmpFailedCode;
        _tmpFailedCode = _cursor.getInt(_cursorIndexOfFailedCode);
        _item.setFailedCode(_tmpFailedCode);
        final String _tmpFailedMessage;
        if (_cursor.isNull(_cursorIndexOfFailedMessage)) {
          _tmpFailedMessage = null;
        } else {
          _tmpFailedMessage = _cursor.getString(_cursorIndexOfFailedMessage);
        }
        _item.setFailedMessage(_tmpFailedMessage);
        final String _tmpSongId;
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _tmpSongId = null;
        } else {
          _tmpSongId = _cursor.getString(_cursorIndexOfSongId);
        }
        _item.setSongId(_tmpSongId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final long _tmpCurPlayTime;
        _tmpCurPlayTime = _cursor.getLong(_cursorIndexOfCurPlayTime);
        _item.setCurPlayTime(_tmpCurPlayTime);
        final long _tmpPlayTime;
        _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
        _item.setPlayTime(_tmpPlayTime);
        final String _tmpApi;
        if (_cursor.isNull(_cursorIndexOfApi)) {
          _tmpApi = null;
        } else {
          _tmpApi = _cursor.getString(_cursorIndexOfApi);
        }
        _item.setApi(_tmpApi);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _item.setSourceId(_tmpSourceId);
        final String _tmpPlayClock;
        if (_cursor.isNull(_cursorIndexOfPlayClock)) {
          _tmpPlayClock = null;
        } else {
          _tmpPlayClock = _cursor.getString(_cursorIndexOfPlayClock);
        }
        _item.setPlayClock(_tmpPlayClock);
        final String _tmpClientIp;
        if (_cursor.isNull(_cursorIndexOfClientIp)) {
          _tmpClientIp = null;
        } else {
          _tmpClientIp = _cursor.getString(_cursorIndexOfClientIp);
        }
        _item.setClientIp(_tmpClientIp);
        final int _tmpPlayType;
        _tmpPlayType = _cursor.getInt(_cursorIndexOfPlayType);
        _item.setPlayType(_tmpPlayType);
        final int _tmpMediaType;
        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
        _item.setMediaType(_tmpMediaType);
        final int _tmpTryPlay;
        _tmpTryPlay = _cursor.getInt(_cursorIndexOfTryPlay);
        _item.setTryPlay(_tmpTryPlay);
        final String _tmpPlayQuality;
        if (_cursor.isNull(_cursorIndexOfPlayQuality)) {
          _tmpPlayQuality = null;
        } else {
          _tmpPlayQuality = _cursor.getString(_cursorIndexOfPlayQuality);
        }
        _item.setPlayQuality(_tmpPlayQuality);
        final String _tmpPlayApi;
        if (_cursor.isNull(_cursorIndexOfPlayApi)) {
          _tmpPlayApi = null;
        } else {
          _tmpPlayApi = _cursor.getString(_cursorIndexOfPlayApi);
        }
        _item.setPlayApi(_tmpPlayApi);
        final String _tmpDataSource;
        if (_cursor.isNull(_cursorIndexOfDataSource)) {
          _tmpDataSource = null;
        } else {
          _tmpDataSource = _cursor.getString(_cursorIndexOfDataSource);
        }
        _item.setDataSource(_tmpDataSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteUploaded() {
    // The assertion comes before acquire so a misuse does not leave the shared statement checked
    // out.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteUploadedStatement.acquire();
    // The delete runs in its own transaction; if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    database.beginTransaction();
    try {
      // The number of deleted rows is returned by this call but discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after the transaction ends so the compiled statement can be reused by the next
      // deleteUploaded call.
      deleteUploadedStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final List<MonitorPlayData> aggregationList) {
    database.assertNotSuspendingTransaction();
    // One transaction wraps the whole batch, so either every entity in the list is written or, on
    // an exception, none are; an empty list commits an empty transaction.
    database.beginTransaction();
    try {
      // Each entity goes through the insert-or-replace statement, so duplicates by id within the
      // list leave only the last one stored.
      insertionAdapter.insert(aggregationList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final List<MonitorPlayData> aggregationList) {
    database.assertNotSuspendingTransaction();
    // As with insert, the batch is all or nothing within one transaction.
    database.beginTransaction();
    try {
      // Executes the update once per entity; the count of changed rows is returned by this call
      // but ignored, so entities with no matching id are skipped silently.
      updateAdapter.handleMultiple(aggregationList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the shared immutable empty list, so a caller that tries to add to it gets an
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
