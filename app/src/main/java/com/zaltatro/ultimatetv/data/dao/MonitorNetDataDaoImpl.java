/*
 * Stores network monitoring records in the MonitorNetData table and hands them out in batches,
 * with isUpload and failedCount recording where each row stands. getNewRecords returns unsent rows
 * that have not failed, and getRetryableRecords returns unsent rows that have failed 1 to 49
 * times. update writes each row's changed state back, and deleteAll prunes rows uploaded more than
 * a day ago. Every write runs in its own database transaction, and every read turns the whole
 * cursor into entity objects before closing it.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.MonitorNetData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One insert adapter, one update adapter and one shared delete statement are built per database in
 * the constructor and reused by every call.
 */
public final class MonitorNetDataDaoImpl implements MonitorNetDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MonitorNetData> __insertionAdapterOfMonitorNetData;

  private final EntityDeletionOrUpdateAdapter<MonitorNetData> __updateAdapterOfMonitorNetData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapters and the shared statement; no SQL runs until a DAO method uses them.
   */
  public MonitorNetDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonitorNetData = new EntityInsertionAdapter<MonitorNetData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database picks the key, while OR REPLACE
        // overwrites any row that conflicts. For example, an entity with id 0 becomes a new row,
        // and an entity with id 42 replaces the existing row 42.
        return "INSERT OR REPLACE INTO `MonitorNetData` (`id`,`isUpload`,`uploadClock`,`failedCount`,`failedCode`,`failedMessage`,`clientIp`,`serverIp`,`delay`,`apn`,`errorType`,`errorCode`,`requestTimeStamp`,`requestSize`,`responseSize`,`retry`,`api`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MonitorNetData entity) {
        // Bind indexes 1 to 17 follow the column order in createQuery, so changing one list
        // without the other writes values into the wrong columns.
        statement.bindLong(1, entity.getId());
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers treat any nonzero value as true.
        _tmp = entity.isUpload() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindLong(3, entity.getUploadClock());
        statement.bindLong(4, entity.getFailedCount());
        statement.bindLong(5, entity.getFailedCode());
        // Each nullable text field is checked and bound as SQL NULL instead of being passed to
        // bindString.
        if (entity.getFailedMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFailedMessage());
        }
        if (entity.getClientIp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getClientIp());
        }
        if (entity.getServerIp() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getServerIp());
        }
        statement.bindLong(9, entity.getDelay());
        if (entity.getApn() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getApn());
        }
        statement.bindLong(11, entity.getErrorType());
        statement.bindLong(12, entity.getErrorCode());
        statement.bindLong(13, entity.getRequestTimeStamp());
        statement.bindLong(14, entity.getRequestSize());
        statement.bindLong(15, entity.getResponseSize());
        statement.bindLong(16, entity.getRetry());
        if (entity.getApi() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getApi());
        }
      }
    };
    this.__updateAdapterOfMonitorNetData = new EntityDeletionOrUpdateAdapter<MonitorNetData>(__db) {
      @Override
      public String createQuery() {
        // The 18th placeholder is the WHERE key. OR REPLACE lets the update overwrite a row that
        // conflicts on a unique constraint instead of failing.
        return "UPDATE OR REPLACE `MonitorNetData` SET `id` = ?,`isUpload` = ?,`uploadClock` = ?,`failedCount` = ?,`failedCode` = ?,`failedMessage` = ?,`clientIp` = ?,`serverIp` = ?,`delay` = ?,`apn` = ?,`errorType` = ?,`errorCode` = ?,`requestTimeStamp` = ?,`requestSize` = ?,`responseSize` = ?,`retry` = ?,`api` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MonitorNetData entity) {
        // Same 17 bindings in the same order as the insert, but without nullif, so an id of 0 is
        // bound as 0 and matches only a row whose id is 0.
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
        if (entity.getClientIp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getClientIp());
        }
        if (entity.getServerIp() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getServerIp());
        }
        statement.bindLong(9, entity.getDelay());
        if (entity.getApn() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getApn());
        }
        statement.bindLong(11, entity.getErrorType());
        statement.bindLong(12, entity.getErrorCode());
        statement.bindLong(13, entity.getRequestTimeStamp());
        statement.bindLong(14, entity.getRequestSize());
        statement.bindLong(15, entity.getResponseSize());
        statement.bindLong(16, entity.getRetry());
        if (entity.getApi() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getApi());
        }
        // The WHERE key is the same id written by SET, so the row keeps its id. An entity whose id
        // has no row updates nothing and raises no error.
        statement.bindLong(18, entity.getId());
      }
    };
    // uploadClock is divided by 1000 and compared with seconds from strftime('%s','now'), so it is
    // read as milliseconds. For example, a row with uploadClock 1,700,000,000,000 becomes
    // 1,700,000,000 seconds and is deleted once the current time passes 1,700,086,400 seconds.
    // Rows with isUpload = 0 stay whatever their age.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes uploaded records older than one day.
        final String _query = "DELETE FROM monitornetdata WHERE isUpload = 1 AND strftime('%s', 'now') - uploadClock / 1000 > 1 * 24 * 60 * 60";
        return _query;
      }
    };
  }

  @Override
  public List<MonitorNetData> getRetryableRecords() {
    // Selects unsent rows with failedCount from 1 to 49. A row with failedCount 3 is returned
    // here, one with 0 comes from getNewRecords, and one with 50 or more comes from neither. With
    // no ORDER BY, SQLite decides which 256 rows a large table yields.
    final String _sql = "SELECT * FROM monitornetdata WHERE isUpload = 0 AND failedCount > 0 AND failedCount < 50 limit 256";
    // The query object comes from a shared pool with no arguments to bind and goes back in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and then reused for every
      // row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
      final int _cursorIndexOfUploadClock = CursorUtil.getColumnIndex(_cursor, "uploadClock");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndex(_cursor, "failedCount");
      final int _cursorIndexOfFailedCode = CursorUtil.getColumnIndex(_cursor, "failedCode");
      final int _cursorIndexOfFailedMessage = CursorUtil.getColumnIndex(_cursor, "failedMessage");
      final int _cursorIndexOfClientIp = CursorUtil.getColumnIndex(_cursor, "clientIp");
      final int _cursorIndexOfServerIp = CursorUtil.getColumnIndex(_cursor, "serverIp");
      final int _cursorIndexOfDelay = CursorUtil.getColumnIndex(_cursor, "delay");
      final int _cursorIndexOfApn = CursorUtil.getColumnIndex(_cursor, "apn");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(_cursor, "errorType");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndex(_cursor, "errorCode");
      final int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndex(_cursor, "requestTimeStamp");
      final int _cursorIndexOfRequestSize = CursorUtil.getColumnIndex(_cursor, "requestSize");
      final int _cursorIndexOfResponseSize = CursorUtil.getColumnIndex(_cursor, "responseSize");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndex(_cursor, "retry");
      final int _cursorIndexOfApi = CursorUtil.getColumnIndex(_cursor, "api");
      // The list is sized to the cursor's row count, so it needs no resizing while filling.
      final List<MonitorNetData> _result = new ArrayList<MonitorNetData>(_cursor.getCount());
      // Each row becomes a fresh entity through its setters. Nullable text columns are checked
      // with isNull first, and numeric columns are read directly.
      while(_cursor.moveToNext()) {
        final MonitorNetData _item;
        _item = new MonitorNetData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpIsUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUpload);
        // Any nonzero stored value reads back as true, which mirrors the 1/0 written by the
        // adapters.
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
        final String _tmpClientIp;
        if (_cursor.isNull(_cursorIndexOfClientIp)) {
          _tmpClientIp = null;
        } else {
          _tmpClientIp = _cursor.getString(_cursorIndexOfClientIp);
        }
        _item.setClientIp(_tmpClientIp);
        final String _tmpServerIp;
        if (_cursor.isNull(_cursorIndexOfServerIp)) {
          _tmpServerIp = null;
        } else {
          _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
        }
        _item.setServerIp(_tmpServerIp);
        final long _tmpDelay;
        _tmpDelay = _cursor.getLong(_cursorIndexOfDelay);
        _item.setDelay(_tmpDelay);
        final String _tmpApn;
        if (_cursor.isNull(_cursorIndexOfApn)) {
          _tmpApn = null;
        } else {
          _tmpApn = _cursor.getString(_cursorIndexOfApn);
        }
        _item.setApn(_tmpApn);
        final int _tmpErrorType;
        _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
        _item.setErrorType(_tmpErrorType);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final long _tmpRequestTimeStamp;
        _tmpRequestTimeStamp = _cursor.getLong(_cursorIndexOfRequestTimeStamp);
        _item.setRequestTimeStamp(_tmpRequestTimeStamp);
        final long _tmpRequestSize;
        _tmpRequestSize = _cursor.getLong(_cursorIndexOfRequestSize);
        _item.setRequestSize(_tmpRequestSize);
        final long _tmpResponseSize;
        _tmpResponseSize = _cursor.getLong(_cursorIndexOfResponseSize);
        _item.setResponseSize(_tmpResponseSize);
        final int _tmpRetry;
        _tmpRetry = _cursor.getInt(_cursorIndexOfRetry);
        _item.setRetry(_tmpRetry);
        final String _tmpApi;
        if (_cursor.isNull(_cursorIndexOfApi)) {
          _tmpApi = null;
        } else {
          _tmpApi = _cursor.getString(_cursorIndexOfApi);
        }
        _item.setApi(_tmpApi);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. After release the query may be
      // handed to another caller, so nothing here touches it afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonitorNetData> getNewRecords() {
    // Only rows that are unsent and have never failed are returned. Together with
    // getRetryableRecords this covers unsent rows whose failedCount is 0 to 49, again at most 256
    // per call in no fixed order.
    final String _sql = "SELECT * FROM monitornetdata WHERE isUpload = 0 AND failedCount = 0 limit 256";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
      final int _cursorIndexOfUploadClock = CursorUtil.getColumnIndex(_cursor, "uploadClock");
      final int _cursorIndexOfFailedCount = CursorUtil.getColumnIndex(_cursor, "failedCount");
      final int _cursorIndexOfFailedCode = CursorUtil.getColumnIndex(_cursor, "failedCode");
      final int _cursorIndexOfFailedMessage = CursorUtil.getColumnIndex(_cursor, "failedMessage");
      final int _cursorIndexOfClientIp = CursorUtil.getColumnIndex(_cursor, "clientIp");
      final int _cursorIndexOfServerIp = CursorUtil.getColumnIndex(_cursor, "serverIp");
      final int _cursorIndexOfDelay = CursorUtil.getColumnIndex(_cursor, "delay");
      final int _cursorIndexOfApn = CursorUtil.getColumnIndex(_cursor, "apn");
      final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(_cursor, "errorType");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndex(_cursor, "errorCode");
      final int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndex(_cursor, "requestTimeStamp");
      final int _cursorIndexOfRequestSize = CursorUtil.getColumnIndex(_cursor, "requestSize");
      final int _cursorIndexOfResponseSize = CursorUtil.getColumnIndex(_cursor, "responseSize");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndex(_cursor, "retry");
      final int _cursorIndexOfApi = CursorUtil.getColumnIndex(_cursor, "api");
      // Rows are mapped exactly as in getRetryableRecords.
      final List<MonitorNetData> _result = new ArrayList<MonitorNetData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorNetData _item;
        _item = new MonitorNetData();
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
        final String _tmpClientIp;
        if (_cursor.isNull(_cursorIndexOfClientIp)) {
          _tmpClientIp = null;
        } else {
          _tmpClientIp = _cursor.getString(_cursorIndexOfClientIp);
        }
        _item.setClientIp(_tmpClientIp);
        final String _tmpServerIp;
        if (_cursor.isNull(_cursorIndexOfServerIp)) {
          _tmpServerIp = null;
        } else {
          _tmpServerIp = _cursor.getString(_cursorIndexOfServerIp);
        }
        _item.setServerIp(_tmpServerIp);
        final long _tmpDelay;
        _tmpDelay = _cursor.getLong(_cursorIndexOfDelay);
        _item.setDelay(_tmpDelay);
        final String _tmpApn;
        if (_cursor.isNull(_cursorIndexOfApn)) {
          _tmpApn = null;
        } else {
          _tmpApn = _cursor.getString(_cursorIndexOfApn);
        }
        _item.setApn(_tmpApn);
        final int _tmpErrorType;
        _tmpErrorType = _cursor.getInt(_cursorIndexOfErrorType);
        _item.setErrorType(_tmpErrorType);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final long _tmpRequestTimeStamp;
        _tmpRequestTimeStamp = _cursor.getLong(_cursorIndexOfRequestTimeStamp);
        _item.setRequestTimeStamp(_tmpRequestTimeStamp);
        final long _tmpRequestSize;
        _tmpRequestSize = _cursor.getLong(_cursorIndexOfRequestSize);
        _item.setRequestSize(_tmpRequestSize);
        final long _tmpResponseSize;
        _tmpResponseSize = _cursor.getLong(_cursorIndexOfResponseSize);
        _item.setResponseSize(_tmpResponseSize);
        final int _tmpRetry;
        _tmpRetry = _cursor.getInt(_cursorIndexOfRetry);
        _item.setRetry(_tmpRetry);
        final String _tmpApi;
        if (_cursor.isNull(_cursorIndexOfApi)) {
          _tmpApi = null;
        } else {
          _tmpApi = _cursor.getString(_cursorIndexOfApi);
        }
        _item.setApi(_tmpApi);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // The check runs before the shared statement is taken, so a rejected call never holds it.
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and must be returned in the finally block even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      // The commit is marked before endTransaction. If executeUpdateDelete throws, this line is
      // skipped and endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(List<MonitorNetData> userList) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so a failure on any element rolls back the rows
    // already inserted by this call. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMonitorNetData.insert(userList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<MonitorNetData> monitorNetDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the UPDATE once per entity inside the surrounding
      // transaction, and the affected-row count it returns is ignored.
      __updateAdapterOfMonitorNetData.handleMultiple(monitorNetDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
