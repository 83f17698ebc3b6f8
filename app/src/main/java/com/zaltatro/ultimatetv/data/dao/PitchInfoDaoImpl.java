/*
 * Stores pitch records in the PitchInfo table and reads them back by accId, all at once, or as an
 * RxJava Single. insert, delete and deleteAll each run in their own transaction, and an insert
 * replaces a conflicting row instead of failing. getByAccId returns null when nothing matches.
 * getByAccIdRx binds the same query up front, runs it on each subscription and reports an empty
 * result as an error.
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

import com.zaltatro.ultimatetv.data.entity.PitchInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

public final class PitchInfoDaoImpl implements PitchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PitchInfo> __insertionAdapterOfPitchInfo;

  private final EntityDeletionOrUpdateAdapter<PitchInfo> __deletionAdapterOfPitchInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PitchInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPitchInfo = new EntityInsertionAdapter<PitchInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 are bound in this column order by bind below.
        return "INSERT OR REPLACE INTO `PitchInfo` (`accId`,`md5`,`offset`,`type`,`pitch`,`updateTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PitchInfo entity) {
        // A null accId is bound as SQL NULL.
        if (entity.getAccId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAccId());
        }
        if (entity.getMd5() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMd5());
        }
        statement.bindLong(3, entity.getOffset());
        statement.bindLong(4, entity.getType());
        if (entity.getPitch() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPitch());
        }
        statement.bindLong(6, entity.getUpdateTime());
      }
    };
    this.__deletionAdapterOfPitchInfo = new EntityDeletionOrUpdateAdapter<PitchInfo>(__db) {
      @Override
      public String createQuery() {
        // Only accId is bound, so every other field of the entity is ignored. A null accId
        // compares as accId = NULL, which is never true, so nothing is deleted.
        return "DELETE FROM `PitchInfo` WHERE `accId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PitchInfo entity) {
        if (entity.getAccId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAccId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with no condition.
        final String _query = "DELETE FROM PitchInfo";
        return _query;
      }
    };
  }

  @Override
  public void delete(PitchInfo pitchInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A PitchInfo whose accId has no row deletes nothing and raises no error.
      __deletionAdapterOfPitchInfo.handle(pitchInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PitchInfo getByAccId(final String accId) {
    // A null accId binds NULL, and accId = NULL matches no row, so the method returns null.
    final String _sql = "SELECT * FROM pitchInfo WHERE accId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndex(_cursor, "md5");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndex(_cursor, "offset");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndex(_cursor, "pitch");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      final PitchInfo _result;
      // Only the first row is read, and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new PitchInfo();
        final String _tmpAccId;
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _tmpAccId = null;
        } else {
          _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
        }
        _result.setAccId(_tmpAccId);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _result.setMd5(_tmpMd5);
        final int _tmpOffset;
        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
        _result.setOffset(_tmpOffset);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getString(_cursorIndexOfPitch);
        }
        _result.setPitch(_tmpPitch);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        // No match gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<PitchInfo> getByAccIdRx(final String accId) {
    final String _sql = "SELECT * FROM pitchInfo WHERE accId = ?";
    // The query is acquired and its argument bound when this method is called, not when the Single
    // is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accId);
    }
    // The callable runs on each subscription on the subscribing thread and reuses the same bound
    // statement.
    return Single.fromCallable(new Callable<PitchInfo>() {
      @Override
      public PitchInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndex(_cursor, "md5");
          final int _cursorIndexOfOffset = CursorUtil.getColumnIndex(_cursor, "offset");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfPitch = CursorUtil.getColumnIndex(_cursor, "pitch");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
          final PitchInfo _result;
          if (_cursor.moveToFirst()) {
            _result = new PitchInfo();
            final String _tmpAccId;
            if (_cursor.isNull(_cursorIndexOfAccId)) {
              _tmpAccId = null;
            } else {
              _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
            }
            _result.setAccId(_tmpAccId);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            _result.setMd5(_tmpMd5);
            final int _tmpOffset;
            _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
            _result.setOffset(_tmpOffset);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmpPitch;
            if (_cursor.isNull(_cursorIndexOfPitch)) {
              _tmpPitch = null;
            } else {
              _tmpPitch = _cursor.getString(_cursorIndexOfPitch);
            }
            _result.setPitch(_tmpPitch);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.setUpdateTime(_tmpUpdateTime);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result is turned into NoSuchElementException
          // and delivered through onError.
          if (_result == null) {
            throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound, so a later subscription
          // runs the same query again.
          _cursor.close();
        }
      }

      // The query is released only when the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(PitchInfo pitchInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row that conflicts is replaced under INSERT OR REPLACE.
      __insertionAdapterOfPitchInfo.insert(pitchInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken and returned in the same order as in the other delete-all, and
    // it is released even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PitchInfo> getAll() {
    // Returns every row with no limit and no ORDER BY.
    final String _sql = "SELECT * FROM pitchInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndex(_cursor, "md5");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndex(_cursor, "offset");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndex(_cursor, "pitch");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      // The list is sized to the row count, and rows are mapped the same way as in getByAccId.
      final List<PitchInfo> _result = new ArrayList<PitchInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PitchInfo _item;
        _item = new PitchInfo();
        final String _tmpAccId;
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _tmpAccId = null;
        } else {
          _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
        }
        _item.setAccId(_tmpAccId);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final int _tmpOffset;
        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
        _item.setOffset(_tmpOffset);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getString(_cursorIndexOfPitch);
        }
        _item.setPitch(_tmpPitch);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
