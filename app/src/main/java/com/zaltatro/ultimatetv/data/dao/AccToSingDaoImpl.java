/*
 * Stores and reads rows of the acctosing table, each mapped to an AccToSing with an id, an accId
 * and an orderTime. Writes go through two entity adapters and four shared delete statements, all
 * built once in the constructor, and each write wraps its work in a transaction on the one
 * RoomDatabase they share. Reads build a RoomSQLiteQuery, copy each cursor row into a new
 * AccToSing and close the cursor before returning. Many reads inner-join accompanimentinfo on
 * accId, so a row shows only when a matching info row exists, while getFirst, getNewest,
 * getOldest, countByAccId and getCount read acctosing alone. getAllDesc, getByAccId and getAllAsc
 * return an RxJava Single that runs its query on each subscription.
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

import com.zaltatro.ultimatetv.data.entity.AccToSing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/**
 * Implements the AccToSingDao methods over a RoomDatabase passed in; it keeps no row data itself,
 * only prepared statements that are reused from call to call.
 */
public final class AccToSingDaoImpl implements AccToSingDao {
  /**
   * Database that every statement, query and transaction in this class runs on.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole AccToSing entities with INSERT OR REPLACE; used by insert and insertOne.
   */
  private final EntityInsertionAdapter<AccToSing> __insertionAdapterOfAccToSing;

  /**
   * Deletes an entity by its id alone; the other fields of the passed AccToSing are not bound.
   */
  private final EntityDeletionOrUpdateAdapter<AccToSing> __deletionAdapterOfAccToSing;

  /**
   * Each of the four SharedSQLiteStatement fields holds one reusable delete; a caller acquires it,
   * binds it, runs it and releases it in finally so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEarliestByAccId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all the adapters and shared statements here, once; the write methods only acquire, bind
   * and release them.
   */
  public AccToSingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccToSing = new EntityInsertionAdapter<AccToSing>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity left at id 0 gets its key from
        // SQLite instead of being stored with key 0, while with OR REPLACE a nonzero id that
        // already exists overwrites that row. Example: id 0 inserts a new row; id 12 replaces row
        // 12 if it is present.
        return "INSERT OR REPLACE INTO `AccToSing` (`id`,`accId`,`orderTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AccToSing entity) {
        statement.bindLong(1, entity.getId());
        // A null accId is bound as SQL NULL instead of going through bindString, so the column
        // stores NULL.
        if (entity.accId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.accId);
        }
        statement.bindLong(3, entity.orderTime);
      }
    };
    this.__deletionAdapterOfAccToSing = new EntityDeletionOrUpdateAdapter<AccToSing>(__db) {
      @Override
      public String createQuery() {
        // Matches by id only, so an entity whose id is not in the table deletes nothing and handle
        // counts 0 for it.
        return "DELETE FROM `AccToSing` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AccToSing entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM acctosing WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAccId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM acctosing WHERE accId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEarliestByAccId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the id of the row with the smallest orderTime for the given accId,
        // and the outer DELETE removes just that one row. Example: rows (id 5, orderTime 100) and
        // (id 7, orderTime 50) with the same accId delete id 7 only. Among rows with equal
        // orderTime, SQLite decides which one is picked.
        final String _query = "DELETE FROM acctosing WHERE id = (SELECT id FROM acctosing WHERE accId = ? ORDER BY orderTime ASC LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM acctosing";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AccToSing... accToSing) {
    // Fails fast when called inside a coroutine-suspending Room transaction; the other blocking
    // methods here make the same check first.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities in the array are written inside one transaction, so if one insert throws,
      // endTransaction runs without setTransactionSuccessful and none of them are kept.
      __insertionAdapterOfAccToSing.insert(accToSing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertOne(final AccToSing accToSing) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row; for an entity with id 0 this
      // is the newly assigned key.
      final long _result = __insertionAdapterOfAccToSing.insertAndReturnId(accToSing);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AccToSing audio) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, which for one entity matched by id is 0 or 1.
      _total +=__deletionAdapterOfAccToSing.handle(audio);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts and released in finally
    // after endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows were removed; this is 0 when no row has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteByAccId(final String accId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccId.acquire();
    int _argIndex = 1;
    // A null accId is bound as NULL, and accId = NULL is never true in SQL, so a null argument
    // deletes nothing and the method returns 0.
    if (accId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAccId.release(_stmt);
    }
  }

  @Override
  public int deleteOldestByAccId(final String accId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEarliestByAccId.acquire();
    int _argIndex = 1;
    if (accId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accId);
    }
    __db.beginTransaction();
    try {
      // Returns 1 when the accId has at least one row, and 0 when it has none or accId is null,
      // because the subquery then yields NULL and id = NULL matches no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEarliestByAccId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is dropped, since this method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AccToSing> getAllAscList() {
    // The comma list is an inner join: acctosing rows whose accId has no accompanimentinfo row are
    // left out, and a row repeats once for each accompanimentinfo row sharing its accId. The SQL
    // is the same as getAllAsc, but here it runs at once on the calling thread.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once and blocks; the cursor and the pooled RoomSQLiteQuery are both
    // released in finally, even when mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<AccToSing> _result = new ArrayList<AccToSing>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccToSing _item;
        _item = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        // accId is checked for NULL before reading because the field is a String; id and orderTime
        // are read straight into primitives.
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _item.accId = null;
        } else {
          _item.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _item.orderTime = _tmpOrderTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccToSing> getLatest(final int limit) {
    // Newest first: descending orderTime, cut to limit rows. Example: limit 3 over orderTimes 10,
    // 20, 30, 40 gives 40, 30, 20. A limit of 0 gives an empty list, and in SQLite a negative
    // limit removes the cap. It is joined like getAllAscList, so only rows with matching info
    // count toward the limit.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY orderTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final List<AccToSing> _result = new ArrayList<AccToSing>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccToSing _item;
        _item = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _item.accId = null;
        } else {
          _item.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _item.orderTime = _tmpOrderTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccToSing> getOldestLimited(final int limit) {
    // Oldest first, with the same join and limit rules as getLatest but ascending. Example: limit
    // 2 over orderTimes 10, 20, 30 gives 10 and 20.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final List<AccToSing> _result = new ArrayList<AccToSing>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccToSing _item;
        _item = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _item.accId = null;
        } else {
          _item.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _item.orderTime = _tmpOrderTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccToSing getFirst() {
    // No ORDER BY and no join: returns whichever acctosing row SQLite yields first, or null when
    // the table is empty.
    final String _sql = "SELECT * FROM acctosing LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final AccToSing _result;
      if (_cursor.moveToFirst()) {
        _result = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _result.accId = null;
        } else {
          _result.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _result.orderTime = _tmpOrderTime;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccToSing getNewest() {
    // Reads acctosing alone, so the newest row comes back even if its accId has no
    // accompanimentinfo row; returns null on an empty table.
    final String _sql = "SELECT * FROM acctosing ORDER BY orderTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final AccToSing _result;
      if (_cursor.moveToFirst()) {
        _result = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _result.accId = null;
        } else {
          _result.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _result.orderTime = _tmpOrderTime;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccToSing getOldest() {
    // Same as getNewest but with ascending orderTime; an oldest row without matching info can be
    // returned here, though getOldestLimited would skip it.
    final String _sql = "SELECT * FROM acctosing ORDER BY orderTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final AccToSing _result;
      if (_cursor.moveToFirst()) {
        _result = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _result.accId = null;
        } else {
          _result.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _result.orderTime = _tmpOrderTime;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public io.reactivex.Single<List<AccToSing>> getAllDesc() {
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY orderTime DESC";
    // The query is acquired now but runs only when the Single is subscribed, once per
    // subscription, on whatever thread subscribes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.Single.fromCallable(new Callable<List<AccToSing>>() {
      @Override
      public List<AccToSing> call() throws Exception {
        // Unlike the blocking reads, the callable closes only the cursor; the statement must stay
        // usable for later subscriptions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
          final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
          final List<AccToSing> _result = new ArrayList<AccToSing>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AccToSing _item;
            _item = new AccToSing();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            if (_cursor.isNull(_cursorIndexOfAccId)) {
              _item.accId = null;
            } else {
              _item.accId = _cursor.getString(_cursorIndexOfAccId);
            }
            final long _tmpOrderTime;
            _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
            _item.orderTime = _tmpOrderTime;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the Callable is garbage-collected, so it
        // stays held while the Single can still be subscribed.
        _statement.release();
      }
    });
  }

  @Override
  public int countByAccId(final String accId) {
    // COUNT(*) runs over acctosing alone, so rows without an accompanimentinfo match are counted
    // too; a null accId counts 0 because accId = NULL matches nothing.
    final String _sql = "SELECT COUNT(*) FROM acctosing WHERE accId = ?";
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
      final int _result;
      // COUNT always yields one row, so the else branch only serves as a fallback that gives 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public io.reactivex.Single<AccToSing> getByAccId(final String accId) {
    // The accId is bound at call time, so every later subscription looks up the accId given here.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId AND acctosing.accId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accId);
    }
    return io.reactivex.Single.fromCallable(new Callable<AccToSing>() {
      @Override
      public AccToSing call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
          final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
          final AccToSing _result;
          // Only the first matching row is used. No row throws a NoSuchElementException.
          if (_cursor.moveToFirst()) {
            _result = new AccToSing();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            if (_cursor.isNull(_cursorIndexOfAccId)) {
              _result.accId = null;
            } else {
              _result.accId = _cursor.getString(_cursorIndexOfAccId);
            }
            final long _tmpOrderTime;
            _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
            _result.orderTime = _tmpOrderTime;
          } else {
            // The Single reports this exception to its subscriber as an error, since a Single
            // cannot emit null; a null accId always ends here.
            throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Single<List<AccToSing>> getAllAsc() {
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.Single.fromCallable(new Callable<List<AccToSing>>() {
      @Override
      public List<AccToSing> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
          final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
          final List<AccToSing> _result = new ArrayList<AccToSing>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AccToSing _item;
            _item = new AccToSing();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            if (_cursor.isNull(_cursorIndexOfAccId)) {
              _item.accId = null;
            } else {
              _item.accId = _cursor.getString(_cursorIndexOfAccId);
            }
            final long _tmpOrderTime;
            _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
            _item.orderTime = _tmpOrderTime;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public AccToSing getFirstByAccIdOrdered(final String accId) {
    // Earliest orderTime for one accId among rows with matching info; returns null when there is
    // none, including for a null accId. Example: orderTimes 300 and 120 for the accId return the
    // 120 row.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId AND acctosing.accId = ? ORDER BY orderTime ASC LIMIT 1";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final AccToSing _result;
      if (_cursor.moveToFirst()) {
        _result = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _result.accId = null;
        } else {
          _result.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _result.orderTime = _tmpOrderTime;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccToSing getFirstByAccId(final String accId) {
    // Same filter as getFirstByAccIdOrdered but without ORDER BY, so when the accId has several
    // rows, SQLite decides which one comes back.
    final String _sql = "SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId AND acctosing.accId = ?";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
      final int _cursorIndexOfOrderTime = CursorUtil.getColumnIndex(_cursor, "orderTime");
      final AccToSing _result;
      if (_cursor.moveToFirst()) {
        _result = new AccToSing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfAccId)) {
          _result.accId = null;
        } else {
          _result.accId = _cursor.getString(_cursorIndexOfAccId);
        }
        final long _tmpOrderTime;
        _tmpOrderTime = _cursor.getLong(_cursorIndexOfOrderTime);
        _result.orderTime = _tmpOrderTime;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT(id) counts non-NULL ids over the whole table without the join, so it can differ from
    // the size of getAllAscList when rows lack info or info rows repeat.
    final String _sql = "SELECT COUNT(id) FROM acctosing";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No TypeConverters are needed, because every column maps to an int, a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
