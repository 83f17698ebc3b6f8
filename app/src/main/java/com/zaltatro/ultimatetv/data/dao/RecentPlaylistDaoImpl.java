/*
 * Implements RecentPlaylistDao on a RoomDatabase, supplying the SQL text and the parameter binding
 * for the RecentPlaylist table itself. Writes go through adapters or shared statements built once
 * in the constructor. Each write runs in its own transaction, which commits only when the
 * statement finishes without throwing. Reads bind their arguments into a pooled RoomSQLiteQuery,
 * walk the cursor and copy each column into a new RecentPlaylist through its setters.
 * getAllPlaylist defers its query until the returned Single is subscribed, while every other
 * method runs on the calling thread.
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

import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class RecentPlaylistDaoImpl implements RecentPlaylistDao {
  /**
   * Runs every query, and its transactions wrap every write in this class.
   */
  private final RoomDatabase database;

  /**
   * Writes with INSERT OR REPLACE, so a row that conflicts on a key is deleted and the new row is
   * written in its place.
   */
  private final EntityInsertionAdapter<RecentPlaylist> insertionAdapter;

  /**
   * Matches by playlistId only; the entity's other fields play no part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter<RecentPlaylist> deletionAdapter;

  /**
   * Finds the row by playlistId and rewrites all eleven columns.
   */
  private final EntityDeletionOrUpdateAdapter<RecentPlaylist> updateAdapter;

  /**
   * One compiled statement reused across calls; each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds adapters and statements; the SQL text in them is requested only when a DAO method
   * runs.
   */
  public RecentPlaylistDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<RecentPlaylist>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 11 in bind below; changing one without the
        // other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `RecentPlaylist` (`playlistId`,`playlistName`,`picImg`,`playlistExtraId`,`updateTime`,`createTime`,`total`,`intro`,`playCount`,`authorName`,`playedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentPlaylist entity) {
        // Nullable text fields take the bindNull branch because Android's bindString does not
        // accept null.
        if (entity.getPlaylistId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPlaylistId());
        }
        if (entity.getPlaylistName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPlaylistName());
        }
        if (entity.getPicImg() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPicImg());
        }
        if (entity.getPlaylistExtraId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPlaylistExtraId());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateTime());
        }
        // total, playCount and playedTime are bound with no null branch and are always written as
        // integers.
        statement.bindLong(7, entity.getTotal());
        if (entity.getIntro() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getIntro());
        }
        statement.bindLong(9, entity.getPlayCount());
        if (entity.getAuthorName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAuthorName());
        }
        statement.bindLong(11, entity.getPlayedTime());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentPlaylist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecentPlaylist` WHERE `playlistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentPlaylist entity) {
        if (entity.getPlaylistId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPlaylistId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentPlaylist>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE: if the new values clash with another row's unique key, that other row
        // is removed instead of the update failing.
        return "UPDATE OR REPLACE `RecentPlaylist` SET `playlistId` = ?,`playlistName` = ?,`picImg` = ?,`playlistExtraId` = ?,`updateTime` = ?,`createTime` = ?,`total` = ?,`intro` = ?,`playCount` = ?,`authorName` = ?,`playedTime` = ? WHERE `playlistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentPlaylist entity) {
        if (entity.getPlaylistId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPlaylistId());
        }
        if (entity.getPlaylistName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPlaylistName());
        }
        if (entity.getPicImg() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPicImg());
        }
        if (entity.getPlaylistExtraId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPlaylistExtraId());
        }
        if (entity.getUpdateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdateTime());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateTime());
        }
        statement.bindLong(7, entity.getTotal());
        if (entity.getIntro() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getIntro());
        }
        statement.bindLong(9, entity.getPlayCount());
        if (entity.getAuthorName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAuthorName());
        }
        statement.bindLong(11, entity.getPlayedTime());
        // Parameter 12 is the WHERE key; it takes the same playlistId as parameter 1, so an update
        // never moves a row to a different key.
        if (entity.getPlaylistId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPlaylistId());
        }
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recentplaylist WHERE playlistId =?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recentplaylist";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid reported by insertAndReturnId, which is -1 when SQLite fails to insert.
   */
  @Override
  public long insert(final RecentPlaylist playlist) {
    // Throws IllegalStateException when a coroutine-based transaction is open and this call is
    // outside it.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(playlist);
      // Without this mark, endTransaction in the finally block rolls the insert back, so an
      // exception before this line leaves the table unchanged.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final RecentPlaylist playlist) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so deleting a playlist that is not stored
      // does nothing and raises no error.
      deletionAdapter.handle(playlist);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final RecentPlaylist playlist) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // An entity whose playlistId matches no row updates nothing and raises no error.
      updateAdapter.handle(playlist);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteById(final String playlistId) {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction, and the finally block returns it even when
    // execution throws.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    // A null id binds NULL, and NULL = NULL is never true in SQL, so deleteById(null) deletes
    // nothing.
    if (playlistId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, playlistId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released only after endTransaction, so the next caller can take the shared statement only
      // once this delete has committed or rolled back.
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row; the transaction applies the whole delete or none of it.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Single<List<RecentPlaylist>> getAllPlaylist() {
    // Newest playedTime first, capped at 1000 rows; if more rows are stored, the ones with the
    // oldest playedTime are left out.
    final String _sql = "SELECT * FROM recentplaylist ORDER BY playedTime DESC LIMIT 1000";
    // The 0 tells the pool this query has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs until subscription, and each subscription runs the same query again from the
    // start.
    return Single.fromCallable(new Callable<List<RecentPlaylist>>() {
      @Override
      public List<RecentPlaylist> call() throws Exception {
        // false means the cursor is read directly without copying, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up once by name, so the table's column order does not
          // matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
          final int _cursorIndexOfPicImg = CursorUtil.getColumnIndexOrThrow(_cursor, "picImg");
          final int _cursorIndexOfPlaylistExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistExtraId");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playedTime");
          // Sized to the row count; an empty table yields an empty list, not null.
          final List<RecentPlaylist> _result = new ArrayList<RecentPlaylist>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentPlaylist _item;
            _item = new RecentPlaylist();
            final String _tmpPlaylistId;
            // Each text column is checked with isNull first so that SQL NULL becomes a null field.
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
            }
            _item.setPlaylistId(_tmpPlaylistId);
            final String _tmpPlaylistName;
            if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
              _tmpPlaylistName = null;
            } else {
              _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
            }
            _item.setPlaylistName(_tmpPlaylistName);
            final String _tmpPicImg;
            if (_cursor.isNull(_cursorIndexOfPicImg)) {
              _tmpPicImg = null;
            } else {
              _tmpPicImg = _cursor.getString(_cursorIndexOfPicImg);
            }
            _item.setPicImg(_tmpPicImg);
            final String _tmpPlaylistExtraId;
            if (_cursor.isNull(_cursorIndexOfPlaylistExtraId)) {
              _tmpPlaylistExtraId = null;
            } else {
              _tmpPlaylistExtraId = _cursor.getString(_cursorIndexOfPlaylistExtraId);
            }
            _item.setPlaylistExtraId(_tmpPlaylistExtraId);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            // Integer columns get no isNull check, unlike the text columns, and are read with
            // getInt directly.
            _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
            final String _tmpIntro;
            if (_cursor.isNull(_cursorIndexOfIntro)) {
              _tmpIntro = null;
            } else {
              _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            }
            _item.setIntro(_tmpIntro);
            _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            _item.setAuthorName(_tmpAuthorName);
            // Read as a long, matching the bindLong used on write and the column the query sorts
            // by.
            _item.setPlayedTime(_cursor.getLong(_cursorIndexOfPlayedTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failed column lookup does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this Callable is garbage-collected, because the
        // Single may be subscribed again and must keep its query until then.
        _statement.release();
      }
    });
  }

  /**
   * Runs at once on the calling thread and returns null when no row has this playlistId.
   */
  @Override
  public RecentPlaylist getPlayList(final String id) {
    final String _sql = "SELECT * FROM recentplaylist WHERE playlistId = ?";
    // The 1 declares one bind argument, filled at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
      final int _cursorIndexOfPicImg = CursorUtil.getColumnIndexOrThrow(_cursor, "picImg");
      final int _cursorIndexOfPlaylistExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistExtraId");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playedTime");
      final RecentPlaylist _result;
      // Only the first row is read; any further rows the cursor holds are ignored.
      if(_cursor.moveToFirst()) {
        _result = new RecentPlaylist();
        final String _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        _result.setPlaylistId(_tmpPlaylistId);
        final String _tmpPlaylistName;
        if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
          _tmpPlaylistName = null;
        } else {
          _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
        }
        _result.setPlaylistName(_tmpPlaylistName);
        final String _tmpPicImg;
        if (_cursor.isNull(_cursorIndexOfPicImg)) {
          _tmpPicImg = null;
        } else {
          _tmpPicImg = _cursor.getString(_cursorIndexOfPicImg);
        }
        _result.setPicImg(_tmpPicImg);
        final String _tmpPlaylistExtraId;
        if (_cursor.isNull(_cursorIndexOfPlaylistExtraId)) {
          _tmpPlaylistExtraId = null;
        } else {
          _tmpPlaylistExtraId = _cursor.getString(_cursorIndexOfPlaylistExtraId);
        }
        _result.setPlaylistExtraId(_tmpPlaylistExtraId);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmpCreateTime);
        _result.setTotal(_cursor.getInt(_cursorIndexOfTotal));
        final String _tmpIntro;
        if (_cursor.isNull(_cursorIndexOfIntro)) {
          _tmpIntro = null;
        } else {
          _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        }
        _result.setIntro(_tmpIntro);
        _result.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        _result.setAuthorName(_tmpAuthorName);
        _result.setPlayedTime(_cursor.getLong(_cursorIndexOfPlayedTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, unlike in getAllPlaylist, because this query runs only once.
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps to a String, an int or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
