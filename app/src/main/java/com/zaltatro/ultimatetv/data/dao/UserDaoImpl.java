/*
 * Maps the User entity to the SQLite User table through a RoomDatabase, offering insert, update,
 * delete, delete-all and three kinds of read. Writes go through adapters and a shared statement
 * built once in the constructor. Each write opens a transaction, runs one statement, marks success
 * and ends the transaction in a finally block, so a thrown error rolls the change back. Reads bind
 * any lookup argument to a pooled RoomSQLiteQuery, open a cursor, resolve all 23 column indexes by
 * name and copy each column into a new User, turning stored 0/1 into booleans and SQL NULL into
 * null. The two Maybe-returning reads defer the query until subscription, while getFirst and
 * getByUserId run on the caller's thread.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements UserDao over the RoomDatabase given to the constructor. Every adapter and statement
 * below is created against that same database, and each method relies on the User table having the
 * 23 columns named in the SQL strings.
 */
public final class UserDaoImpl implements UserDao {
  /**
   * Source of transactions and cursors for every method; the adapters and the shared statement are
   * also bound to it.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole User as one row; bind fills the 23 placeholders of the INSERT OR REPLACE text
   * in column order.
   */
  private final EntityInsertionAdapter<User> insertAdapter;

  /**
   * Deletes by userId alone, so the other fields of the passed User play no part in which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<User> deleteAdapter;

  /**
   * Rewrites all 23 columns of the row whose userId matches; binds 24 values, the last one feeding
   * the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<User> updateAdapter;

  /**
   * Parameterless statement reused across deleteAll calls; it is acquired and released around each
   * use, so the compiled statement is not rebuilt every time.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only stores the database and creates the adapters and shared statement; no SQL runs here.
   */
  public UserDaoImpl(RoomDatabase database) {
    this.database = database;
    // Placeholder numbers in bind must line up with the column order in createQuery. Adding a
    // column shifts every later index: a new column after avatar would move isVip from index 6 to
    // 7.
    this.insertAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        // Each nullable String gets bindNull instead of bindString, because bindString rejects a
        // null value; a null field is stored as SQL NULL.
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.token == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.token);
        }
        // expireTime is a primitive long, so it is bound directly with no null branch.
        statement.bindLong(3, entity.expireTime);
        if (entity.nickName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.nickName);
        }
        if (entity.avatar == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.avatar);
        }
        // Booleans are stored as integers: true binds 1 and false binds 0, which the read paths
        // turn back with a nonzero test.
        final int _tmp = entity.isVip ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isSuVip ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.suVipEndTime == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.suVipEndTime);
        }
        if (entity.vipEndTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.vipEndTime);
        }
        if (entity.carVipEndTime == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.carVipEndTime);
        }
        if (entity.svipEndTime == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.svipEndTime);
        }
        final int _tmp_2 = entity.isVipForKSing ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.vipEndTimeForKSing == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.vipEndTimeForKSing);
        }
        if (entity.tvVipEndTime == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.tvVipEndTime);
        }
        if (entity.voiceBoxVipEndTime == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.voiceBoxVipEndTime);
        }
        if (entity.deviceVipType == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.deviceVipType);
        }
        if (entity.bookVipEndTime == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.bookVipEndTime);
        }
        if (entity.carFreeEndTime == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.carFreeEndTime);
        }
        if (entity.regTime == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.regTime);
        }
        // isLogin and the next two columns are read through accessor methods rather than fields,
        // matching the setter calls used when rows are read back.
        final int _tmp_3 = entity.isLogin() ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        if (entity.getKugouUserId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKugouUserId());
        }
        if (entity.getKugouToken() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getKugouToken());
        }
        if (entity.gender == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.gender);
        }
      }

      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that breaks a primary-key or unique constraint deletes the
        // conflicting row and writes the new one instead of failing, so inserting an already
        // stored User acts as an overwrite.
        return "INSERT OR REPLACE INTO `User` (`userId`,`token`,`expireTime`,`nickName`,`avatar`,`isVip`,`isSuVip`,`suVipEndTime`,`vipEndTime`,`carVipEndTime`,`svipEndTime`,`isVipForKSing`,`vipEndTimeForKSing`,`tvVipEndTime`,`voiceBoxVipEndTime`,`deviceVipType`,`bookVipEndTime`,`carFreeEndTime`,`regTime`,`isLogin`,`kugouUserId`,`kugouToken`,`gender`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Only userId is bound, at index 1, to match the single placeholder in the DELETE text.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
      }

      @Override
      public String createQuery() {
        // A null userId binds NULL, and = NULL is never true in SQL, so deleting such a User
        // removes nothing and handle reports 0.
        return "DELETE FROM `User` WHERE `userId` = ?";
      }
    };
    // Indexes 1 to 23 feed the SET list in the same order as the insert adapter, and index 24
    // feeds the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, User entity) {
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.token == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.token);
        }
        statement.bindLong(3, entity.expireTime);
        if (entity.nickName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.nickName);
        }
        if (entity.avatar == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.avatar);
        }
        final int _tmp = entity.isVip ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isSuVip ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.suVipEndTime == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.suVipEndTime);
        }
        if (entity.vipEndTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.vipEndTime);
        }
        if (entity.carVipEndTime == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.carVipEndTime);
        }
        if (entity.svipEndTime == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.svipEndTime);
        }
        final int _tmp_2 = entity.isVipForKSing ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.vipEndTimeForKSing == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.vipEndTimeForKSing);
        }
        if (entity.tvVipEndTime == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.tvVipEndTime);
        }
        if (entity.voiceBoxVipEndTime == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.voiceBoxVipEndTime);
        }
        if (entity.deviceVipType == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.deviceVipType);
        }
        if (entity.bookVipEndTime == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.bookVipEndTime);
        }
        if (entity.carFreeEndTime == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.carFreeEndTime);
        }
        if (entity.regTime == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.regTime);
        }
        final int _tmp_3 = entity.isLogin() ? 1 : 0;
        statement.bindLong(20, _tmp_3);
        if (entity.getKugouUserId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getKugouUserId());
        }
        if (entity.getKugouToken() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getKugouToken());
        }
        if (entity.gender == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.gender);
        }
        // The WHERE value is the same userId as the SET value, so update can change every other
        // column but never move a row to a different userId; a User whose id is not stored updates
        // 0 rows.
        if (entity.userId == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.userId);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means a constraint conflict raised by the new values deletes the conflicting
        // row rather than aborting the update.
        return "UPDATE OR REPLACE `User` SET `userId` = ?,`token` = ?,`expireTime` = ?,`nickName` = ?,`avatar` = ?,`isVip` = ?,`isSuVip` = ?,`suVipEndTime` = ?,`vipEndTime` = ?,`carVipEndTime` = ?,`svipEndTime` = ?,`isVipForKSing` = ?,`vipEndTimeForKSing` = ?,`tvVipEndTime` = ?,`voiceBoxVipEndTime` = ?,`deviceVipType` = ?,`bookVipEndTime` = ?,`carFreeEndTime` = ?,`regTime` = ?,`isLogin` = ?,`kugouUserId` = ?,`kugouToken` = ?,`gender` = ? WHERE `userId` = ?";
      }
    };
    // A SharedSQLiteStatement fits here because the text takes no arguments, so one compiled
    // statement can serve every deleteAll call.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase user names the same table as
        // `User` in the other statements.
        return "DELETE FROM user";
      }
    };
  }

  /**
   * Runs the insert inside its own transaction. If the adapter throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back, so no partial write remains.
   */
  @Override
  public long insert(final User user) {
    // Checks that the caller is not inside a coroutine-based Room transaction; the check runs
    // before any transaction is opened.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the inserted row, or -1 if the insert did not take
      // place.
      final long _result = this.insertAdapter.insertAndReturnId(user);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Clears the table and returns how many rows were removed; an empty table gives 0. The statement
   * is acquired before the transaction and released in finally, so it is handed back even when
   * executeUpdateDelete throws.
   */
  @Override
  public int deleteAll() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the DELETE removed, e.g. 3 for a table
      // holding three users.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      // Releasing lets the next deleteAll reuse the same compiled statement instead of preparing a
      // new one.
      this.deleteAllStatement.release(_stmt);
    }
  }

  /**
   * handle returns the count of rows whose userId matched the bound value, e.g. 0 when none does;
   * _total starts at 0 and receives that single count.
   */
  @Override
  public int delete(final User user) {
    int _total = 0;
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      _total +=this.deleteAdapter.handle(user);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, as counted by handle; any exception leaves the transaction
   * unmarked so endTransaction rolls it back.
   */
  @Override
  public int update(final User user) {
    int _total = 0;
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      _total +=this.updateAdapter.handle(user);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Wraps a lookup by userId in a Callable handed to Maybe.l0. The argument is bound once, here, so
   * every run of the Callable queries the same uid.
   */
  @Override
  public io.reactivex.Maybe<User> observeByUserId(final String uid) {
    // The query is prepared and bound now, at call time, while the cursor is opened only when the
    // Maybe is subscribed. The column name userid matches userId because SQLite column names are
    // case-insensitive.
    final String _sql = "SELECT * FROM user WHERE userid = ?";
    // acquire takes the argument count, 1 here, so the pooled query has one bind slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and userid = NULL matches no row, so the Maybe then completes without
    // a value.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // fromCallable runs call on each subscription, and a null return makes the Maybe complete
    // empty instead of emitting, which is how a missing user surfaces.
    return io.reactivex.Maybe.fromCallable(new Callable<User>() {
      @Override
      public User call() throws Exception {
        // No transaction wraps this read, and no cancellation signal is passed (the last argument
        // is null).
        final Cursor _cursor = androidx.room.util.DBUtil.query(UserDaoImpl.this.database, _statement, false, null);
        try {
          // Indexes are found by name, so the mapping holds whatever order SELECT * returns.
          // getColumnIndexOrThrow throws when a column is absent, so a table lacking any of the 23
          // fails here before a row is read.
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfExpireTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final int _cursorIndexOfNickName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfIsVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsSuVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSuVip");
          final int _cursorIndexOfSuVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suVipEndTime");
          final int _cursorIndexOfVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTime");
          final int _cursorIndexOfCarVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carVipEndTime");
          final int _cursorIndexOfSvipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "svipEndTime");
          final int _cursorIndexOfIsVipForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVipForKSing");
          final int _cursorIndexOfVipEndTimeForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTimeForKSing");
          final int _cursorIndexOfTvVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvVipEndTime");
          final int _cursorIndexOfVoiceBoxVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceBoxVipEndTime");
          final int _cursorIndexOfDeviceVipType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceVipType");
          final int _cursorIndexOfBookVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookVipEndTime");
          final int _cursorIndexOfCarFreeEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carFreeEndTime");
          final int _cursorIndexOfRegTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regTime");
          final int _cursorIndexOfIsLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
          final int _cursorIndexOfKugouUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouUserId");
          final int _cursorIndexOfKugouToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouToken");
          final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final User _result;
          // Only the first row is mapped; moveToFirst returns false for an empty cursor, which
          // leads to the null result below.
          if (_cursor.moveToFirst()) {
            final User user = new User();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              user.userId = null;
            } else {
              user.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            if (_cursor.isNull(_cursorIndexOfToken)) {
              user.token = null;
            } else {
              user.token = _cursor.getString(_cursorIndexOfToken);
            }
            // expireTime is read with getLong and no isNull check, mirroring the primitive field
            // it fills.
            user.expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              user.nickName = null;
            } else {
              user.nickName = _cursor.getString(_cursorIndexOfNickName);
            }
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              user.avatar = null;
            } else {
              user.avatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            // Integer flags become booleans by a nonzero test: a stored 1 gives true, 0 gives
            // false, and any other nonzero value also gives true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVip);
            user.isVip = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuVip);
            user.isSuVip = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfSuVipEndTime)) {
              user.suVipEndTime = null;
            } else {
              user.suVipEndTime = _cursor.getString(_cursorIndexOfSuVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfVipEndTime)) {
              user.vipEndTime = null;
            } else {
              user.vipEndTime = _cursor.getString(_cursorIndexOfVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfCarVipEndTime)) {
              user.carVipEndTime = null;
            } else {
              user.carVipEndTime = _cursor.getString(_cursorIndexOfCarVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfSvipEndTime)) {
              user.svipEndTime = null;
            } else {
              user.svipEndTime = _cursor.getString(_cursorIndexOfSvipEndTime);
            }
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipForKSing);
            user.isVipForKSing = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfVipEndTimeForKSing)) {
              user.vipEndTimeForKSing = null;
            } else {
              user.vipEndTimeForKSing = _cursor.getString(_cursorIndexOfVipEndTimeForKSing);
            }
            if (_cursor.isNull(_cursorIndexOfTvVipEndTime)) {
              user.tvVipEndTime = null;
            } else {
              user.tvVipEndTime = _cursor.getString(_cursorIndexOfTvVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfVoiceBoxVipEndTime)) {
              user.voiceBoxVipEndTime = null;
            } else {
              user.voiceBoxVipEndTime = _cursor.getString(_cursorIndexOfVoiceBoxVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceVipType)) {
              user.deviceVipType = null;
            } else {
              user.deviceVipType = _cursor.getString(_cursorIndexOfDeviceVipType);
            }
            if (_cursor.isNull(_cursorIndexOfBookVipEndTime)) {
              user.bookVipEndTime = null;
            } else {
              user.bookVipEndTime = _cursor.getString(_cursorIndexOfBookVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfCarFreeEndTime)) {
              user.carFreeEndTime = null;
            } else {
              user.carFreeEndTime = _cursor.getString(_cursorIndexOfCarFreeEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfRegTime)) {
              user.regTime = null;
            } else {
              user.regTime = _cursor.getString(_cursorIndexOfRegTime);
            }
            // isLogin is built in a local and passed to setLogin, because the entity exposes it
            // through a setter rather than a field.
            final boolean _tmpIsLogin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLogin);
            _tmpIsLogin = _tmp_3 != 0;
            user.setLogin(_tmpIsLogin);
            // Columns 21 and 22 follow the same null handling as the rest but go through setters,
            // mirroring the getters used when binding.
            final String _tmpKugouUserId;
            if (_cursor.isNull(_cursorIndexOfKugouUserId)) {
              _tmpKugouUserId = null;
            } else {
              _tmpKugouUserId = _cursor.getString(_cursorIndexOfKugouUserId);
            }
            user.setKugouUserId(_tmpKugouUserId);
            final String _tmpKugouToken;
            if (_cursor.isNull(_cursorIndexOfKugouToken)) {
              _tmpKugouToken = null;
            } else {
              _tmpKugouToken = _cursor.getString(_cursorIndexOfKugouToken);
            }
            user.setKugouToken(_tmpKugouToken);
            if (_cursor.isNull(_cursorIndexOfGender)) {
              user.gender = null;
            } else {
              user.gender = _cursor.getString(_cursorIndexOfGender);
            }
            _result = user;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the bound query is kept, so a later
          // subscription can run it again.
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this Callable object is finalized, since any
      // later subscription may still run it before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one row synchronously on the caller's thread and returns null when the table is empty;
   * with no ORDER BY, which row LIMIT 1 picks is left to SQLite.
   */
  @Override
  public User getFirst() {
    final String _sql = "SELECT * FROM user LIMIT 1";
    // Zero bind arguments, as the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // The cursor is opened outside any transaction; each getColumnIndexOrThrow call below throws
    // if the table lacks that column.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpireTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfNickName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfIsVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfIsSuVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSuVip");
      final int _cursorIndexOfSuVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suVipEndTime");
      final int _cursorIndexOfVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTime");
      final int _cursorIndexOfCarVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carVipEndTime");
      final int _cursorIndexOfSvipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "svipEndTime");
      final int _cursorIndexOfIsVipForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVipForKSing");
      final int _cursorIndexOfVipEndTimeForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTimeForKSing");
      final int _cursorIndexOfTvVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvVipEndTime");
      final int _cursorIndexOfVoiceBoxVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceBoxVipEndTime");
      final int _cursorIndexOfDeviceVipType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceVipType");
      final int _cursorIndexOfBookVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookVipEndTime");
      final int _cursorIndexOfCarFreeEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carFreeEndTime");
      final int _cursorIndexOfRegTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regTime");
      final int _cursorIndexOfIsLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
      final int _cursorIndexOfKugouUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouUserId");
      final int _cursorIndexOfKugouToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouToken");
      final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final User _result;
      // An empty table leaves moveToFirst false, and the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        final User user = new User();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          user.userId = null;
        } else {
          user.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          user.token = null;
        } else {
          user.token = _cursor.getString(_cursorIndexOfToken);
        }
        user.expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          user.nickName = null;
        } else {
          user.nickName = _cursor.getString(_cursorIndexOfNickName);
        }
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          user.avatar = null;
        } else {
          user.avatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        // Stored integers become booleans by the same nonzero test as in the other reads.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        user.isVip = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuVip);
        user.isSuVip = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSuVipEndTime)) {
          user.suVipEndTime = null;
        } else {
          user.suVipEndTime = _cursor.getString(_cursorIndexOfSuVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfVipEndTime)) {
          user.vipEndTime = null;
        } else {
          user.vipEndTime = _cursor.getString(_cursorIndexOfVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfCarVipEndTime)) {
          user.carVipEndTime = null;
        } else {
          user.carVipEndTime = _cursor.getString(_cursorIndexOfCarVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfSvipEndTime)) {
          user.svipEndTime = null;
        } else {
          user.svipEndTime = _cursor.getString(_cursorIndexOfSvipEndTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipForKSing);
        user.isVipForKSing = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfVipEndTimeForKSing)) {
          user.vipEndTimeForKSing = null;
        } else {
          user.vipEndTimeForKSing = _cursor.getString(_cursorIndexOfVipEndTimeForKSing);
        }
        if (_cursor.isNull(_cursorIndexOfTvVipEndTime)) {
          user.tvVipEndTime = null;
        } else {
          user.tvVipEndTime = _cursor.getString(_cursorIndexOfTvVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceBoxVipEndTime)) {
          user.voiceBoxVipEndTime = null;
        } else {
          user.voiceBoxVipEndTime = _cursor.getString(_cursorIndexOfVoiceBoxVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceVipType)) {
          user.deviceVipType = null;
        } else {
          user.deviceVipType = _cursor.getString(_cursorIndexOfDeviceVipType);
        }
        if (_cursor.isNull(_cursorIndexOfBookVipEndTime)) {
          user.bookVipEndTime = null;
        } else {
          user.bookVipEndTime = _cursor.getString(_cursorIndexOfBookVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfCarFreeEndTime)) {
          user.carFreeEndTime = null;
        } else {
          user.carFreeEndTime = _cursor.getString(_cursorIndexOfCarFreeEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfRegTime)) {
          user.regTime = null;
        } else {
          user.regTime = _cursor.getString(_cursorIndexOfRegTime);
        }
        final boolean _tmpIsLogin;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLogin);
        _tmpIsLogin = _tmp_3 != 0;
        user.setLogin(_tmpIsLogin);
        final String _tmpKugouUserId;
        if (_cursor.isNull(_cursorIndexOfKugouUserId)) {
          _tmpKugouUserId = null;
        } else {
          _tmpKugouUserId = _cursor.getString(_cursorIndexOfKugouUserId);
        }
        user.setKugouUserId(_tmpKugouUserId);
        final String _tmpKugouToken;
        if (_cursor.isNull(_cursorIndexOfKugouToken)) {
          _tmpKugouToken = null;
        } else {
          _tmpKugouToken = _cursor.getString(_cursorIndexOfKugouToken);
        }
        user.setKugouToken(_tmpKugouToken);
        if (_cursor.isNull(_cursorIndexOfGender)) {
          user.gender = null;
        } else {
          user.gender = _cursor.getString(_cursorIndexOfGender);
        }
        _result = user;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released in finally, so a thrown mapping error
      // still returns them; each call therefore acquires a fresh query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous form of observeByUserId with the same SQL and mapping; returns the first matching
   * row or null.
   */
  @Override
  public User getByUserId(final String uid) {
    final String _sql = "SELECT * FROM user WHERE userid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as NULL, which matches nothing, so the method returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // This path queries at once on the caller's thread, so the suspending-transaction check runs
    // here rather than inside a Callable.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExpireTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfNickName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfIsVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfIsSuVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSuVip");
      final int _cursorIndexOfSuVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suVipEndTime");
      final int _cursorIndexOfVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTime");
      final int _cursorIndexOfCarVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carVipEndTime");
      final int _cursorIndexOfSvipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "svipEndTime");
      final int _cursorIndexOfIsVipForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVipForKSing");
      final int _cursorIndexOfVipEndTimeForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTimeForKSing");
      final int _cursorIndexOfTvVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvVipEndTime");
      final int _cursorIndexOfVoiceBoxVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceBoxVipEndTime");
      final int _cursorIndexOfDeviceVipType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceVipType");
      final int _cursorIndexOfBookVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookVipEndTime");
      final int _cursorIndexOfCarFreeEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carFreeEndTime");
      final int _cursorIndexOfRegTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regTime");
      final int _cursorIndexOfIsLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
      final int _cursorIndexOfKugouUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouUserId");
      final int _cursorIndexOfKugouToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouToken");
      final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final User _result;
      // If more than one row matched, only the first reached by the cursor is mapped; the rest are
      // ignored.
      if (_cursor.moveToFirst()) {
        final User user = new User();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          user.userId = null;
        } else {
          user.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          user.token = null;
        } else {
          user.token = _cursor.getString(_cursorIndexOfToken);
        }
        user.expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          user.nickName = null;
        } else {
          user.nickName = _cursor.getString(_cursorIndexOfNickName);
        }
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          user.avatar = null;
        } else {
          user.avatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        user.isVip = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuVip);
        user.isSuVip = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSuVipEndTime)) {
          user.suVipEndTime = null;
        } else {
          user.suVipEndTime = _cursor.getString(_cursorIndexOfSuVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfVipEndTime)) {
          user.vipEndTime = null;
        } else {
          user.vipEndTime = _cursor.getString(_cursorIndexOfVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfCarVipEndTime)) {
          user.carVipEndTime = null;
        } else {
          user.carVipEndTime = _cursor.getString(_cursorIndexOfCarVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfSvipEndTime)) {
          user.svipEndTime = null;
        } else {
          user.svipEndTime = _cursor.getString(_cursorIndexOfSvipEndTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipForKSing);
        user.isVipForKSing = _tmp_2 != 0;
        if (_cursor.isNull(_cursorIndexOfVipEndTimeForKSing)) {
          user.vipEndTimeForKSing = null;
        } else {
          user.vipEndTimeForKSing = _cursor.getString(_cursorIndexOfVipEndTimeForKSing);
        }
        if (_cursor.isNull(_cursorIndexOfTvVipEndTime)) {
          user.tvVipEndTime = null;
        } else {
          user.tvVipEndTime = _cursor.getString(_cursorIndexOfTvVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceBoxVipEndTime)) {
          user.voiceBoxVipEndTime = null;
        } else {
          user.voiceBoxVipEndTime = _cursor.getString(_cursorIndexOfVoiceBoxVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceVipType)) {
          user.deviceVipType = null;
        } else {
          user.deviceVipType = _cursor.getString(_cursorIndexOfDeviceVipType);
        }
        if (_cursor.isNull(_cursorIndexOfBookVipEndTime)) {
          user.bookVipEndTime = null;
        } else {
          user.bookVipEndTime = _cursor.getString(_cursorIndexOfBookVipEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfCarFreeEndTime)) {
          user.carFreeEndTime = null;
        } else {
          user.carFreeEndTime = _cursor.getString(_cursorIndexOfCarFreeEndTime);
        }
        if (_cursor.isNull(_cursorIndexOfRegTime)) {
          user.regTime = null;
        } else {
          user.regTime = _cursor.getString(_cursorIndexOfRegTime);
        }
        final boolean _tmpIsLogin;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLogin);
        _tmpIsLogin = _tmp_3 != 0;
        user.setLogin(_tmpIsLogin);
        final String _tmpKugouUserId;
        if (_cursor.isNull(_cursorIndexOfKugouUserId)) {
          _tmpKugouUserId = null;
        } else {
          _tmpKugouUserId = _cursor.getString(_cursorIndexOfKugouUserId);
        }
        user.setKugouUserId(_tmpKugouUserId);
        final String _tmpKugouToken;
        if (_cursor.isNull(_cursorIndexOfKugouToken)) {
          _tmpKugouToken = null;
        } else {
          _tmpKugouToken = _cursor.getString(_cursorIndexOfKugouToken);
        }
        user.setKugouToken(_tmpKugouToken);
        if (_cursor.isNull(_cursorIndexOfGender)) {
          user.gender = null;
        } else {
          user.gender = _cursor.getString(_cursorIndexOfGender);
        }
        _result = user;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as getFirst: close the cursor, then return the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Wraps a full-table read in a Callable handed to Maybe.l0. Each run returns a new list built from
   * a new cursor.
   */
  @Override
  public io.reactivex.Maybe<List<User>> getAll() {
    // The statement is acquired once, when getAll is called, and reused by every subscription
    // until the Callable is finalized.
    final String _sql = "SELECT * FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.Maybe.fromCallable(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        // Every subscription opens a new cursor, so each emission reflects the table at that
        // moment.
        final Cursor _cursor = androidx.room.util.DBUtil.query(UserDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfExpireTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final int _cursorIndexOfNickName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfIsVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsSuVip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSuVip");
          final int _cursorIndexOfSuVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suVipEndTime");
          final int _cursorIndexOfVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTime");
          final int _cursorIndexOfCarVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carVipEndTime");
          final int _cursorIndexOfSvipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "svipEndTime");
          final int _cursorIndexOfIsVipForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVipForKSing");
          final int _cursorIndexOfVipEndTimeForKSing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipEndTimeForKSing");
          final int _cursorIndexOfTvVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tvVipEndTime");
          final int _cursorIndexOfVoiceBoxVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceBoxVipEndTime");
          final int _cursorIndexOfDeviceVipType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceVipType");
          final int _cursorIndexOfBookVipEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookVipEndTime");
          final int _cursorIndexOfCarFreeEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "carFreeEndTime");
          final int _cursorIndexOfRegTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regTime");
          final int _cursorIndexOfIsLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
          final int _cursorIndexOfKugouUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouUserId");
          final int _cursorIndexOfKugouToken = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "kugouToken");
          final int _cursorIndexOfGender = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          // The list is presized from getCount, the number of rows in the result.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in turn. With
          // an empty table the loop never runs and an empty list is returned, which the Maybe
          // emits as a value rather than completing empty.
          while (_cursor.moveToNext()) {
            final User _item;
            _item = new User();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _item.userId = null;
            } else {
              _item.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _item.token = null;
            } else {
              _item.token = _cursor.getString(_cursorIndexOfToken);
            }
            _item.expireTime = _cursor.getLong(_cursorIndexOfExpireTime);
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _item.nickName = null;
            } else {
              _item.nickName = _cursor.getString(_cursorIndexOfNickName);
            }
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _item.avatar = null;
            } else {
              _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVip);
            _item.isVip = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuVip);
            _item.isSuVip = _tmp_1 != 0;
            if (_cursor.isNull(_cursorIndexOfSuVipEndTime)) {
              _item.suVipEndTime = null;
            } else {
              _item.suVipEndTime = _cursor.getString(_cursorIndexOfSuVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfVipEndTime)) {
              _item.vipEndTime = null;
            } else {
              _item.vipEndTime = _cursor.getString(_cursorIndexOfVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfCarVipEndTime)) {
              _item.carVipEndTime = null;
            } else {
              _item.carVipEndTime = _cursor.getString(_cursorIndexOfCarVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfSvipEndTime)) {
              _item.svipEndTime = null;
            } else {
              _item.svipEndTime = _cursor.getString(_cursorIndexOfSvipEndTime);
            }
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVipForKSing);
            _item.isVipForKSing = _tmp_2 != 0;
            if (_cursor.isNull(_cursorIndexOfVipEndTimeForKSing)) {
              _item.vipEndTimeForKSing = null;
            } else {
              _item.vipEndTimeForKSing = _cursor.getString(_cursorIndexOfVipEndTimeForKSing);
            }
            if (_cursor.isNull(_cursorIndexOfTvVipEndTime)) {
              _item.tvVipEndTime = null;
            } else {
              _item.tvVipEndTime = _cursor.getString(_cursorIndexOfTvVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfVoiceBoxVipEndTime)) {
              _item.voiceBoxVipEndTime = null;
            } else {
              _item.voiceBoxVipEndTime = _cursor.getString(_cursorIndexOfVoiceBoxVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfDeviceVipType)) {
              _item.deviceVipType = null;
            } else {
              _item.deviceVipType = _cursor.getString(_cursorIndexOfDeviceVipType);
            }
            if (_cursor.isNull(_cursorIndexOfBookVipEndTime)) {
              _item.bookVipEndTime = null;
            } else {
              _item.bookVipEndTime = _cursor.getString(_cursorIndexOfBookVipEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfCarFreeEndTime)) {
              _item.carFreeEndTime = null;
            } else {
              _item.carFreeEndTime = _cursor.getString(_cursorIndexOfCarFreeEndTime);
            }
            if (_cursor.isNull(_cursorIndexOfRegTime)) {
              _item.regTime = null;
            } else {
              _item.regTime = _cursor.getString(_cursorIndexOfRegTime);
            }
            final boolean _tmpIsLogin;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLogin);
            _tmpIsLogin = _tmp_3 != 0;
            _item.setLogin(_tmpIsLogin);
            final String _tmpKugouUserId;
            if (_cursor.isNull(_cursorIndexOfKugouUserId)) {
              _tmpKugouUserId = null;
            } else {
              _tmpKugouUserId = _cursor.getString(_cursorIndexOfKugouUserId);
            }
            _item.setKugouUserId(_tmpKugouUserId);
            final String _tmpKugouToken;
            if (_cursor.isNull(_cursorIndexOfKugouToken)) {
              _tmpKugouToken = null;
            } else {
              _tmpKugouToken = _cursor.getString(_cursorIndexOfKugouToken);
            }
            _item.setKugouToken(_tmpKugouToken);
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _item.gender = null;
            } else {
              _item.gender = _cursor.getString(_cursorIndexOfGender);
            }
            // Each row becomes its own User, added in cursor order.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column read throws partway through.
          _cursor.close();
        }
      }

      // As in observeByUserId, the query is released only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the shared immutable empty list from Collections, so callers get no classes and any
   * attempt to add throws UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
