/*
 * Stores AccSung records in an SQLite table through Room and reads them back, copying each of the
 * 31 columns between an entity object and a statement or cursor. Writes (insert, insertOne,
 * delete, deleteById, deleteAll, updateLocalPath) run synchronously on the calling thread, each
 * inside its own transaction, using helper objects built once in the constructor and reused on
 * every call. Reads come in two styles. getCount, getNewest and getOldest query at once and return
 * plain values. getAllAsc, getAllDesc, getLatest and getById take a pooled query up front and
 * return an RxJava Single that runs the query each time it is subscribed. The constructor must
 * finish before any instance method is used, because each one goes through the database handle and
 * helpers it stores.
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

import com.zaltatro.ultimatetv.data.entity.AccSung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Implements AccSungDao over one RoomDatabase; the fields hold only the database and reusable
 * statement helpers, so all record data lives in the table rather than in this object.
 */
public final class AccSungDaoImpl implements AccSungDao {
    /**
     * Database handle that every query and transaction goes through; the same instance is passed
     * to each adapter and shared statement, so they all run against one database.
     */
    private final RoomDatabase db;

    /**
     * Writes whole rows with INSERT OR REPLACE; both insert and insertOne use it, so they share
     * one column order and one conflict behaviour.
     */
    private final EntityInsertionAdapter<AccSung> insertionAdapter;

    /**
     * Deletes the row matched by an entity's accId; only delete(AccSung) uses it, and no other
     * field of the entity affects which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<AccSung> deletionAdapter;

    /**
     * Reusable UPDATE that rewrites only the localPath column of rows with a given accId; each use
     * must acquire it, bind both parameters and release it afterwards.
     */
    private final SharedSQLiteStatement updateLocalPathStatement;

    /**
     * Reusable DELETE keyed by accId and used by deleteById; unlike deletionAdapter it takes the
     * id as a plain string rather than a whole entity.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable DELETE with no WHERE clause, so running it empties the whole table; only deleteAll
     * uses it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Wires each helper to the database; the SQL reaches the helpers as text through createQuery
     * overrides rather than being executed in the constructor.
     */
    public AccSungDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // Insertion helper whose createQuery and bind must agree: bind fills placeholder n with
        // the value for the nth column named in the INSERT list.
        this.insertionAdapter = new EntityInsertionAdapter<AccSung>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means an insert that collides with an existing row on a unique or
                // primary key removes that row and writes the new one instead of failing, so
                // re-inserting a record with a key that already exists overwrites it rather than
                // throwing.
                return "INSERT OR REPLACE INTO `AccSung` (`sungTime`,`accId`,`songName`,`singerName`,`singerId`,`albumURL`,`albumURLLarge`,`url`,`duration`,`bitRate`,`fileSize`,`hasOriginal`,`playableCode`,`hasPitch`,`isHQ`,`hasMv`,`adjust`,`status`,`updateTime`,`localPath`,`hqLocalPath`,`localFileSize`,`hqLocalFileSize`,`trialLeft`,`freeToken`,`freeTokenExpire`,`formSource`,`fromSourceId`,`accAdjustVolume`,`originAdjustVolume`,`isDeviceMediaAssets`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one AccSung into the 31 placeholders; text columns go through a null check,
            // and numbers and flags are bound directly.
            @Override
            public void bind(SupportSQLiteStatement stmt, AccSung value) {
                // sungTime is read from the public field while every other column comes from a
                // getter; it is also the column that the ordered queries below sort on.
                stmt.bindLong(1, value.sungTime);
                // bindString expects a non-null value, so a null string is bound with bindNull
                // instead; the same pattern repeats for each nullable text column below.
                if (value.getAccId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccId());
                }
                if (value.getSongName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSongName());
                }
                if (value.getSingerName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSingerName());
                }
                if (value.getSingerId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSingerId());
                }
                if (value.getAlbumURL() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAlbumURL());
                }
                if (value.getAlbumURLLarge() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAlbumURLLarge());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUrl());
                }
                // duration, bitRate and fileSize fill positions 9 to 11, widened to long by
                // bindLong.
                stmt.bindLong(9, value.getDuration());
                stmt.bindLong(10, value.getBitRate());
                stmt.bindLong(11, value.getFileSize());
                final int _tmp;
                // Flags are stored as integers: true becomes 1 and false 0, so hasOriginal = true
                // binds 1 at position 12; the readers below turn any non-zero value back into
                // true.
                _tmp = value.isHasOriginal() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                stmt.bindLong(13, value.getPlayableCode());
                final int _tmp_1;
                _tmp_1 = value.isHasPitch() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isHQ() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isHasMv() ? 1 : 0;
                stmt.bindLong(16, _tmp_3);
                // adjust, status and updateTime fill positions 17 to 19 directly, in the same
                // order the INSERT column list names them.
                stmt.bindLong(17, value.getAdjust());
                stmt.bindLong(18, value.getStatus());
                stmt.bindLong(19, value.getUpdateTime());
                if (value.getLocalPath() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocalPath());
                }
                if (value.getHqLocalPath() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getHqLocalPath());
                }
                // localFileSize, hqLocalFileSize and trialLeft take positions 22 to 24; the two
                // sizes are read back with getLong and trialLeft with getInt.
                stmt.bindLong(22, value.getLocalFileSize());
                stmt.bindLong(23, value.getHqLocalFileSize());
                stmt.bindLong(24, value.getTrialLeft());
                if (value.getFreeToken() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getFreeToken());
                }
                // freeTokenExpire is a nullable text column like freeToken and is bound at 26; no
                // conversion between its text and any time value happens anywhere in this class.
                if (value.getFreeTokenExpire() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getFreeTokenExpire());
                }
                if (value.getFormSource() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getFormSource());
                }
                if (value.getFromSourceId() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getFromSourceId());
                }
                // The two volume values are floats widened to double for bindDouble; the widening
                // is exact, so for example 0.75f binds as 0.75 and getFloat later returns 0.75f.
                stmt.bindDouble(29, value.getAccAdjustVolume());
                stmt.bindDouble(30, value.getOriginAdjustVolume());
                // isDeviceMediaAssets takes the last placeholder, 31; a new column has to be added
                // to the INSERT list, the VALUES placeholders, this method and every reader, each
                // at matching positions.
                final int _tmp_4;
                _tmp_4 = value.isDeviceMediaAssets() ? 1 : 0;
                stmt.bindLong(31, _tmp_4);
            }
        };
        // Deletion helper bound from an entity; handle runs the DELETE once for the given object
        // and returns the number of rows removed, which delete below discards.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AccSung>(__db) {
            @Override
            public String createQuery() {
                // Only accId appears in the WHERE clause, so two objects with the same accId but
                // different other fields delete the same row.
                return "DELETE FROM `AccSung` WHERE `accId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AccSung value) {
                // A null accId is bound as NULL, and since accId = NULL is never true in SQL, the
                // statement then deletes nothing.
                if (value.getAccId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccId());
                }
            }
        };
        // Parameter 1 is the new path and parameter 2 the accId; updateLocalPath binds them in
        // that order each time it acquires the statement.
        this.updateLocalPathStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The lower-case name accsung refers to the same table as `AccSung` in the insert,
                // because SQLite table names are case-insensitive.
                final String _query = "UPDATE accsung SET localPath=? WHERE accId = ?";
                return _query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose accId equals the bound value, however many match.
                final String _query = "DELETE FROM accsung WHERE accId = ?";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No parameters and no WHERE clause: each run clears the table, and the rows
                // cannot be recovered once deleteAll commits.
                final String _query = "DELETE FROM accsung";
                return _query;
            }
        };
    }

    /**
     * Writes any number of records in one call, blocking until the transaction ends.
     */
    @Override
    public void insert(AccSung... sungs) {
        // Throws if the current thread is inside a suspending (coroutine) transaction, which this
        // blocking call cannot join.
        db.assertNotSuspendingTransaction();
        // One transaction wraps the whole batch, so inserting three records stores all three or,
        // if any bind or write fails, none of them.
        db.beginTransaction();
        try {
            // Each element gets its own bind and execute on the same insert statement; an empty
            // array writes nothing and commits an empty transaction.
            insertionAdapter.insert(sungs);
            // Marking success before endTransaction is what makes endTransaction commit; an
            // exception skips this line and the transaction rolls back.
            db.setTransactionSuccessful();
        } finally {
            // Runs in finally, so the transaction is closed on this thread even when a write
            // throws.
            db.endTransaction();
        }
    }

    /**
     * Counts rows synchronously on the calling thread and blocks until SQLite answers.
     */
    @Override
    public int getCount() {
        // COUNT(accId) counts only rows whose accId is not NULL; with three rows of which one has
        // a NULL accId, the result is 2.
        final String _sql = "SELECT COUNT(accId) FROM accsung";
        // The pooled query is sized for 0 arguments and has to go back to the pool, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the query so a call from inside a suspending transaction throws without
        // touching the cursor.
        db.assertNotSuspendingTransaction();
        // false turns off the optional in-memory copy of the cursor, and null passes no
        // cancellation signal, so the query cannot be cancelled midway.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query returns one row even on an empty table, so moveToFirst succeeds
            // there and getInt yields 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback for a cursor with no rows at all, keeping the result at 0 instead of
                // reading from a missing row.
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released; both steps run even if getInt
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row oldest-first by sungTime; nothing is read until the Single is subscribed.
     */
    @Override
    public Single<List<AccSung>> getAllAsc() {
        // Rows with equal sungTime come back in an order SQLite does not define, so callers cannot
        // rely on the order of ties.
        final String _sql = "SELECT * FROM accsung ORDER BY sungTime ASC";
        // The statement is taken from the pool when getAllAsc is called and captured by the
        // callable; it goes back to the pool only from finalize below, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Each subscription calls call() afresh, so subscribing twice runs the query twice and
        // sees any writes made in between; the work runs on whatever thread or scheduler the
        // subscriber uses.
        return Single.fromCallable(new Callable<List<AccSung>>() {
            @Override
            public List<AccSung> call() throws Exception {
                // Opens a new cursor on the captured statement for this one run.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, so the mapping works
                    // whatever order SELECT * returns the columns in, and a missing column makes
                    // the run fail here.
                    final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
                    final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
                    // The list is presized to the row count; an empty table yields an empty list,
                    // not null and not an error.
                    final List<AccSung> _result = new ArrayList<AccSung>(_cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // one and the loop stops after the last row.
                    while (_cursor.moveToNext()) {
                        final AccSung _item;
                        // Each row gets a fresh AccSung from the no-argument constructor, then
                        // filled field by field; any field without a column here keeps whatever
                        // that constructor sets.
                        _item = new AccSung();
                        final long _tmpSungTime;
                        _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                        // sungTime is assigned to the public field directly, mirroring how bind
                        // reads it.
                        _item.sungTime = _tmpSungTime;
                        final String _tmpAccId;
                        // Text columns are read through an isNull check so a stored NULL reaches
                        // the setter as a Java null.
                        if (_cursor.isNull(_cursorIndexOfAccId)) {
                            _tmpAccId = null;
                        } else {
                            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                        }
                        _item.setAccId(_tmpAccId);
                        final String _tmpSongName;
                        if (_cursor.isNull(_cursorIndexOfSongName)) {
                            _tmpSongName = null;
                        } else {
                            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                        }
                        _item.setSongName(_tmpSongName);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _item.setSingerName(_tmpSingerName);
                        final String _tmpSingerId;
                        if (_cursor.isNull(_cursorIndexOfSingerId)) {
                            _tmpSingerId = null;
                        } else {
                            _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                        }
                        _item.setSingerId(_tmpSingerId);
                        final String _tmpAlbumURL;
                        if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                            _tmpAlbumURL = null;
                        } else {
                            _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                        }
                        _item.setAlbumURL(_tmpAlbumURL);
                        final String _tmpAlbumURLLarge;
                        if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                            _tmpAlbumURLLarge = null;
                        } else {
                            _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                        }
                        _item.setAlbumURLLarge(_tmpAlbumURLLarge);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.setUrl(_tmpUrl);
                        final int _tmpDuration;
                        // Numeric columns get no isNull check and go straight to their setters.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final int _tmpBitRate;
                        _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                        _item.setBitRate(_tmpBitRate);
                        final int _tmpFileSize;
                        // fileSize is read with getInt, so values are handled as int both here and
                        // when written at position 11.
                        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final boolean _tmpHasOriginal;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                        // Any non-zero stored integer counts as true: 1 gives true, 0 gives false,
                        // and a stray 2 would also give true.
                        _tmpHasOriginal = _tmp != 0;
                        _item.setHasOriginal(_tmpHasOriginal);
                        final int _tmpPlayableCode;
                        _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                        _item.setPlayableCode(_tmpPlayableCode);
                        final boolean _tmpHasPitch;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                        _tmpHasPitch = _tmp_1 != 0;
                        _item.setHasPitch(_tmpHasPitch);
                        final boolean _tmpIsHQ;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                        _tmpIsHQ = _tmp_2 != 0;
                        // The isHQ column feeds setHQ; the column name and the setter name differ,
                        // and this line is where the two are paired.
                        _item.setHQ(_tmpIsHQ);
                        final boolean _tmpHasMv;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                        _tmpHasMv = _tmp_3 != 0;
                        _item.setHasMv(_tmpHasMv);
                        final int _tmpAdjust;
                        _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                        _item.setAdjust(_tmpAdjust);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLocalPath;
                        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                            _tmpLocalPath = null;
                        } else {
                            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        }
                        _item.setLocalPath(_tmpLocalPath);
                        final String _tmpHqLocalPath;
                        if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                            _tmpHqLocalPath = null;
                        } else {
                            _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                        }
                        _item.setHqLocalPath(_tmpHqLocalPath);
                        final long _tmpLocalFileSize;
                        // localFileSize and hqLocalFileSize are read as long, while fileSize above
                        // uses getInt, matching the types written by bind.
                        _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                        _item.setLocalFileSize(_tmpLocalFileSize);
                        final long _tmpHqLocalFileSize;
                        _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                        _item.setHqLocalFileSize(_tmpHqLocalFileSize);
                        final int _tmpTrialLeft;
                        _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                        _item.setTrialLeft(_tmpTrialLeft);
                        final String _tmpFreeToken;
                        if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                            _tmpFreeToken = null;
                        } else {
                            _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                        }
                        _item.setFreeToken(_tmpFreeToken);
                        final String _tmpFreeTokenExpire;
                        if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                            _tmpFreeTokenExpire = null;
                        } else {
                            _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                        }
                        _item.setFreeTokenExpire(_tmpFreeTokenExpire);
                        final String _tmpFormSource;
                        if (_cursor.isNull(_cursorIndexOfFormSource)) {
                            _tmpFormSource = null;
                        } else {
                            _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                        }
                        _item.setFormSource(_tmpFormSource);
                        final String _tmpFromSourceId;
                        if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                            _tmpFromSourceId = null;
                        } else {
                            _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                        }
                        _item.setFromSourceId(_tmpFromSourceId);
                        final float _tmpAccAdjustVolume;
                        // Volumes come back as float; since bind widened them exactly, a stored
                        // 0.75f returns as 0.75f.
                        _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                        _item.setAccAdjustVolume(_tmpAccAdjustVolume);
                        final float _tmpOriginAdjustVolume;
                        _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                        _item.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                        final boolean _tmpDeviceMediaAssets;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                        _tmpDeviceMediaAssets = _tmp_4 != 0;
                        // The column isDeviceMediaAssets is read by its full name while the setter
                        // drops the "is" prefix.
                        _item.setDeviceMediaAssets(_tmpDeviceMediaAssets);
                        // Items are appended in cursor order, so the list keeps the ascending
                        // sungTime order set by the SQL.
                        _result.add(_item);
                    }
                    // Returning the list makes the Single emit it; an exception anywhere above
                    // reaches the subscriber as an error instead.
                    return _result;
                } finally {
                    // The cursor is closed after each run, but the statement is kept so a later
                    // subscription can run it again.
                    _cursor.close();
                }
            }

            // Runs when the callable is garbage collected, and this is the only place the pooled
            // statement goes back to the pool; until then it stays tied to this Single.
            @Override
            protected void finalize() {
                // Hands the statement back to the pool so a later acquire can reuse it.
                _statement.release();
            }
        });
    }

    /**
     * Returns up to limit rows, newest first by sungTime, as a Single that runs when subscribed.
     */
    @Override
    public Single<List<AccSung>> getLatest(final int limit) {
        // With sungTime values 10, 40, 20 and 30 and limit 2, the result holds the rows at 40 then
        // 30. A limit of 0 gives an empty list, and SQLite treats a negative LIMIT as no limit, so
        // every row comes back.
        final String _sql = "SELECT * FROM accsung ORDER BY sungTime DESC LIMIT ?";
        // The pooled query is sized for one argument, matching the single placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The limit is bound once, when getLatest is called; every subscription to the returned
        // Single reuses that value.
        _statement.bindLong(_argIndex, limit);
        // The Single captures the statement with its bound limit, so the same Single cannot be
        // reused with a different limit.
        return Single.fromCallable(new Callable<List<AccSung>>() {
            @Override
            public List<AccSung> call() throws Exception {
                // Same run path as getAllAsc, but over the descending, limited query.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Columns are resolved by name again; the mapping below has the same shape in
                    // all six row readers, so a change to one column has to be repeated in each of
                    // them.
                    final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
                    final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
                    // Presized to the cursor count, which is at most limit when limit is not
                    // negative.
                    final List<AccSung> _result = new ArrayList<AccSung>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AccSung _item;
                        _item = new AccSung();
                        final long _tmpSungTime;
                        _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                        // sungTime is both the sort key of this query and the first field set on
                        // each item.
                        _item.sungTime = _tmpSungTime;
                        final String _tmpAccId;
                        if (_cursor.isNull(_cursorIndexOfAccId)) {
                            _tmpAccId = null;
                        } else {
                            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                        }
                        _item.setAccId(_tmpAccId);
                        final String _tmpSongName;
                        if (_cursor.isNull(_cursorIndexOfSongName)) {
                            _tmpSongName = null;
                        } else {
                            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                        }
                        _item.setSongName(_tmpSongName);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _item.setSingerName(_tmpSingerName);
                        final String _tmpSingerId;
                        if (_cursor.isNull(_cursorIndexOfSingerId)) {
                            _tmpSingerId = null;
                        } else {
                            _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                        }
                        _item.setSingerId(_tmpSingerId);
                        final String _tmpAlbumURL;
                        if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                            _tmpAlbumURL = null;
                        } else {
                            _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                        }
                        _item.setAlbumURL(_tmpAlbumURL);
                        final String _tmpAlbumURLLarge;
                        if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                            _tmpAlbumURLLarge = null;
                        } else {
                            _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                        }
                        _item.setAlbumURLLarge(_tmpAlbumURLLarge);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.setUrl(_tmpUrl);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final int _tmpBitRate;
                        _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                        _item.setBitRate(_tmpBitRate);
                        final int _tmpFileSize;
                        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final boolean _tmpHasOriginal;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                        _tmpHasOriginal = _tmp != 0;
                        _item.setHasOriginal(_tmpHasOriginal);
                        final int _tmpPlayableCode;
                        _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                        _item.setPlayableCode(_tmpPlayableCode);
                        final boolean _tmpHasPitch;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                        _tmpHasPitch = _tmp_1 != 0;
                        _item.setHasPitch(_tmpHasPitch);
                        final boolean _tmpIsHQ;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                        _tmpIsHQ = _tmp_2 != 0;
                        _item.setHQ(_tmpIsHQ);
                        final boolean _tmpHasMv;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                        _tmpHasMv = _tmp_3 != 0;
                        _item.setHasMv(_tmpHasMv);
                        final int _tmpAdjust;
                        _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                        _item.setAdjust(_tmpAdjust);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLocalPath;
                        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                            _tmpLocalPath = null;
                        } else {
                            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        }
                        _item.setLocalPath(_tmpLocalPath);
                        final String _tmpHqLocalPath;
                        if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                            _tmpHqLocalPath = null;
                        } else {
                            _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                        }
                        _item.setHqLocalPath(_tmpHqLocalPath);
                        final long _tmpLocalFileSize;
                        _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                        _item.setLocalFileSize(_tmpLocalFileSize);
                        final long _tmpHqLocalFileSize;
                        _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                        _item.setHqLocalFileSize(_tmpHqLocalFileSize);
                        final int _tmpTrialLeft;
                        _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                        _item.setTrialLeft(_tmpTrialLeft);
                        final String _tmpFreeToken;
                        if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                            _tmpFreeToken = null;
                        } else {
                            _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                        }
                        _item.setFreeToken(_tmpFreeToken);
                        final String _tmpFreeTokenExpire;
                        if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                            _tmpFreeTokenExpire = null;
                        } else {
                            _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                        }
                        _item.setFreeTokenExpire(_tmpFreeTokenExpire);
                        final String _tmpFormSource;
                        if (_cursor.isNull(_cursorIndexOfFormSource)) {
                            _tmpFormSource = null;
                        } else {
                            _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                        }
                        _item.setFormSource(_tmpFormSource);
                        final String _tmpFromSourceId;
                        if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                            _tmpFromSourceId = null;
                        } else {
                            _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                        }
                        _item.setFromSourceId(_tmpFromSourceId);
                        final float _tmpAccAdjustVolume;
                        _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                        _item.setAccAdjustVolume(_tmpAccAdjustVolume);
                        final float _tmpOriginAdjustVolume;
                        _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                        _item.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                        final boolean _tmpDeviceMediaAssets;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                        _tmpDeviceMediaAssets = _tmp_4 != 0;
                        _item.setDeviceMediaAssets(_tmpDeviceMediaAssets);
                        // The list keeps descending order, so index 0 holds the row with the
                        // largest sungTime.
                        _result.add(_item);
                    }
                    // Emits the possibly shorter list; fewer rows than limit is a normal result,
                    // not an error.
                    return _result;
                } finally {
                    // Closing here rather than in finalize frees the result rows as soon as each
                    // run ends.
                    _cursor.close();
                }
            }

            // As in getAllAsc, the statement holding the bound limit stays out of the pool until
            // this callable is collected.
            @Override
            protected void finalize() {
                // After this release the Single can no longer run its query, since the callable
                // holding it is already unreachable.
                _statement.release();
            }
        });
    }

    /**
     * Empties the table synchronously in its own transaction.
     */
    @Override
    public void deleteAll() {
        // Checked before the statement is acquired, so a call from the wrong context throws
        // without borrowing anything.
        db.assertNotSuspendingTransaction();
        // acquire hands out the shared DELETE; each acquire here is paired with the release in the
        // finally block.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        // The transaction starts after acquiring, and the finally block ends it before releasing,
        // so the release always happens with the transaction closed.
        db.beginTransaction();
        try {
            // The affected-row count returned here is discarded, so callers cannot learn how many
            // rows were removed.
            _stmt.executeUpdateDelete();
            // Without this line endTransaction would roll back and the table would keep its rows.
            db.setTransactionSuccessful();
        } finally {
            // Commits when the success mark was set, rolls back otherwise.
            db.endTransaction();
            // Returns the shared statement even when the delete throws, so the next deleteAll can
            // acquire it.
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Sets localPath on the rows whose accId matches, synchronously; the argument order is (new
     * path, id), and if the two were swapped the WHERE clause would compare accId with the path.
     */
    @Override
    public void updateLocalPath(final String localPath, final String accId) {
        db.assertNotSuspendingTransaction();
        // Borrowed before binding because the parameters are set on the acquired statement itself.
        final SupportSQLiteStatement _stmt = updateLocalPathStatement.acquire();
        int _argIndex = 1;
        // A null localPath writes NULL into the column, clearing any stored path.
        if (localPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, localPath);
        }
        // Index 2 is the placeholder in the WHERE clause.
        _argIndex = 2;
        // A null accId matches no row, since accId = NULL is not true for any row, so the update
        // then changes nothing.
        if (accId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accId);
        }
        // The transaction starts only after both parameters are bound, so binding problems surface
        // before any transaction is open.
        db.beginTransaction();
        try {
            // If no row has that accId, the statement succeeds and changes nothing; no row is
            // inserted as a fallback.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // Commits the update, or rolls it back if executeUpdateDelete threw.
            db.endTransaction();
            // Released after endTransaction in the finally block, so it returns to the shared
            // holder even when the update throws.
            updateLocalPathStatement.release(_stmt);
        }
    }

    /**
     * Single-record counterpart of insert, with the same OR REPLACE behaviour and one transaction
     * per call.
     */
    @Override
    public void insertOne(AccSung sung) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Writes exactly one row; calling insertOne in a loop opens one transaction per
            // record, while insert with an array opens just one.
            insertionAdapter.insert(sung);
            db.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not the write succeeded.
            db.endTransaction();
        }
    }

    /**
     * Reads the row with the largest sungTime on the calling thread, or returns null when the
     * table is empty.
     */
    @Override
    public AccSung getNewest() {
        // LIMIT 1 returns a single row; on a tie in sungTime, any one of the tied rows may come
        // back.
        final String _sql = "SELECT * FROM AccSung ORDER BY sungTime DESC LIMIT 1";
        // Acquired and released within this method, unlike in the Single readers, because the
        // query completes before the method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // Runs at once on the calling thread; the cursor holds at most one row.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indices are resolved even when the table is empty, so a missing column fails
            // here before the empty check.
            final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
            final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
            final AccSung _result;
            // Only the first row is read; with no row the method returns null rather than
            // throwing, unlike getById.
            if (_cursor.moveToFirst()) {
                _result = new AccSung();
                final long _tmpSungTime;
                _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                // Filled through the public field, as in every reader here.
                _result.sungTime = _tmpSungTime;
                final String _tmpAccId;
                if (_cursor.isNull(_cursorIndexOfAccId)) {
                    _tmpAccId = null;
                } else {
                    _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                }
                _result.setAccId(_tmpAccId);
                final String _tmpSongName;
                if (_cursor.isNull(_cursorIndexOfSongName)) {
                    _tmpSongName = null;
                } else {
                    _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                }
                _result.setSongName(_tmpSongName);
                final String _tmpSingerName;
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _tmpSingerName = null;
                } else {
                    _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                _result.setSingerName(_tmpSingerName);
                final String _tmpSingerId;
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _tmpSingerId = null;
                } else {
                    _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                _result.setSingerId(_tmpSingerId);
                final String _tmpAlbumURL;
                if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                    _tmpAlbumURL = null;
                } else {
                    _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                }
                _result.setAlbumURL(_tmpAlbumURL);
                final String _tmpAlbumURLLarge;
                if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                    _tmpAlbumURLLarge = null;
                } else {
                    _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                }
                _result.setAlbumURLLarge(_tmpAlbumURLLarge);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _result.setUrl(_tmpUrl);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final int _tmpBitRate;
                _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                _result.setBitRate(_tmpBitRate);
                final int _tmpFileSize;
                _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                _result.setFileSize(_tmpFileSize);
                final boolean _tmpHasOriginal;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                _tmpHasOriginal = _tmp != 0;
                _result.setHasOriginal(_tmpHasOriginal);
                final int _tmpPlayableCode;
                _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                _result.setPlayableCode(_tmpPlayableCode);
                final boolean _tmpHasPitch;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                _tmpHasPitch = _tmp_1 != 0;
                _result.setHasPitch(_tmpHasPitch);
                final boolean _tmpIsHQ;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                _tmpIsHQ = _tmp_2 != 0;
                _result.setHQ(_tmpIsHQ);
                final boolean _tmpHasMv;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                _tmpHasMv = _tmp_3 != 0;
                _result.setHasMv(_tmpHasMv);
                final int _tmpAdjust;
                _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                _result.setAdjust(_tmpAdjust);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                }
                _result.setLocalPath(_tmpLocalPath);
                final String _tmpHqLocalPath;
                if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                    _tmpHqLocalPath = null;
                } else {
                    _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                }
                _result.setHqLocalPath(_tmpHqLocalPath);
                final long _tmpLocalFileSize;
                _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                _result.setLocalFileSize(_tmpLocalFileSize);
                final long _tmpHqLocalFileSize;
                _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                _result.setHqLocalFileSize(_tmpHqLocalFileSize);
                final int _tmpTrialLeft;
                _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                _result.setTrialLeft(_tmpTrialLeft);
                final String _tmpFreeToken;
                if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                    _tmpFreeToken = null;
                } else {
                    _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                }
                _result.setFreeToken(_tmpFreeToken);
                final String _tmpFreeTokenExpire;
                if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                    _tmpFreeTokenExpire = null;
                } else {
                    _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                }
                _result.setFreeTokenExpire(_tmpFreeTokenExpire);
                final String _tmpFormSource;
                if (_cursor.isNull(_cursorIndexOfFormSource)) {
                    _tmpFormSource = null;
                } else {
                    _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                }
                _result.setFormSource(_tmpFormSource);
                final String _tmpFromSourceId;
                if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                    _tmpFromSourceId = null;
                } else {
                    _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                }
                _result.setFromSourceId(_tmpFromSourceId);
                final float _tmpAccAdjustVolume;
                _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                _result.setAccAdjustVolume(_tmpAccAdjustVolume);
                final float _tmpOriginAdjustVolume;
                _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                _result.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                final boolean _tmpDeviceMediaAssets;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                _tmpDeviceMediaAssets = _tmp_4 != 0;
                // The entity is fully filled before it leaves the if branch; there is no partly
                // mapped result.
                _result.setDeviceMediaAssets(_tmpDeviceMediaAssets);
            } else {
                // Callers must handle null; for example, right after deleteAll, getNewest returns
                // null.
                _result = null;
            }
            // One return covers both the filled entity and the null case.
            return _result;
        } finally {
            // Runs on success, on the null path and on exception alike.
            _cursor.close();
            // Once this method returns, the pooled statement is free for reuse.
            _statement.release();
        }
    }

    /**
     * Removes the row with the given entity's accId, in its own transaction.
     */
    @Override
    public void delete(AccSung accSung) {
        // Same context check as the other synchronous writers.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle binds the accId and executes once; if no row matches, the call still succeeds
            // and removes nothing.
            deletionAdapter.handle(accSung);
            db.setTransactionSuccessful();
        } finally {
            // Commits the delete, or rolls it back if handle threw.
            db.endTransaction();
        }
    }

    /**
     * Every row newest-first; the same pattern as getAllAsc, with DESC ordering and no limit.
     */
    @Override
    public Single<List<AccSung>> getAllDesc() {
        // Returns the same rows as getLatest given a negative limit, but with no argument to bind.
        final String _sql = "SELECT * FROM accsung ORDER BY sungTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Like the other Single readers, the query runs on whatever thread subscribes, once per
        // subscription.
        return Single.fromCallable(new Callable<List<AccSung>>() {
            @Override
            public List<AccSung> call() throws Exception {
                // Opens a fresh cursor for this run over the captured no-argument statement.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
                    final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
                    // Sized to every row in the table, so a large table builds a correspondingly
                    // large list in one go.
                    final List<AccSung> _result = new ArrayList<AccSung>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AccSung _item;
                        _item = new AccSung();
                        final long _tmpSungTime;
                        _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                        _item.sungTime = _tmpSungTime;
                        final String _tmpAccId;
                        if (_cursor.isNull(_cursorIndexOfAccId)) {
                            _tmpAccId = null;
                        } else {
                            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                        }
                        _item.setAccId(_tmpAccId);
                        final String _tmpSongName;
                        if (_cursor.isNull(_cursorIndexOfSongName)) {
                            _tmpSongName = null;
                        } else {
                            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                        }
                        _item.setSongName(_tmpSongName);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _item.setSingerName(_tmpSingerName);
                        final String _tmpSingerId;
                        if (_cursor.isNull(_cursorIndexOfSingerId)) {
                            _tmpSingerId = null;
                        } else {
                            _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                        }
                        _item.setSingerId(_tmpSingerId);
                        final String _tmpAlbumURL;
                        if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                            _tmpAlbumURL = null;
                        } else {
                            _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                        }
                        _item.setAlbumURL(_tmpAlbumURL);
                        final String _tmpAlbumURLLarge;
                        if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                            _tmpAlbumURLLarge = null;
                        } else {
                            _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                        }
                        _item.setAlbumURLLarge(_tmpAlbumURLLarge);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.setUrl(_tmpUrl);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final int _tmpBitRate;
                        _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                        _item.setBitRate(_tmpBitRate);
                        final int _tmpFileSize;
                        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final boolean _tmpHasOriginal;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                        _tmpHasOriginal = _tmp != 0;
                        _item.setHasOriginal(_tmpHasOriginal);
                        final int _tmpPlayableCode;
                        _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                        _item.setPlayableCode(_tmpPlayableCode);
                        final boolean _tmpHasPitch;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                        _tmpHasPitch = _tmp_1 != 0;
                        _item.setHasPitch(_tmpHasPitch);
                        final boolean _tmpIsHQ;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                        _tmpIsHQ = _tmp_2 != 0;
                        _item.setHQ(_tmpIsHQ);
                        final boolean _tmpHasMv;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                        _tmpHasMv = _tmp_3 != 0;
                        _item.setHasMv(_tmpHasMv);
                        final int _tmpAdjust;
                        _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                        _item.setAdjust(_tmpAdjust);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLocalPath;
                        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                            _tmpLocalPath = null;
                        } else {
                            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        }
                        _item.setLocalPath(_tmpLocalPath);
                        final String _tmpHqLocalPath;
                        if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                            _tmpHqLocalPath = null;
                        } else {
                            _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                        }
                        _item.setHqLocalPath(_tmpHqLocalPath);
                        final long _tmpLocalFileSize;
                        _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                        _item.setLocalFileSize(_tmpLocalFileSize);
                        final long _tmpHqLocalFileSize;
                        _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                        _item.setHqLocalFileSize(_tmpHqLocalFileSize);
                        final int _tmpTrialLeft;
                        _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                        _item.setTrialLeft(_tmpTrialLeft);
                        final String _tmpFreeToken;
                        if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                            _tmpFreeToken = null;
                        } else {
                            _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                        }
                        _item.setFreeToken(_tmpFreeToken);
                        final String _tmpFreeTokenExpire;
                        if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                            _tmpFreeTokenExpire = null;
                        } else {
                            _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                        }
                        _item.setFreeTokenExpire(_tmpFreeTokenExpire);
                        final String _tmpFormSource;
                        if (_cursor.isNull(_cursorIndexOfFormSource)) {
                            _tmpFormSource = null;
                        } else {
                            _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                        }
                        _item.setFormSource(_tmpFormSource);
                        final String _tmpFromSourceId;
                        if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                            _tmpFromSourceId = null;
                        } else {
                            _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                        }
                        _item.setFromSourceId(_tmpFromSourceId);
                        final float _tmpAccAdjustVolume;
                        _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                        _item.setAccAdjustVolume(_tmpAccAdjustVolume);
                        final float _tmpOriginAdjustVolume;
                        _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                        _item.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                        final boolean _tmpDeviceMediaAssets;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                        _tmpDeviceMediaAssets = _tmp_4 != 0;
                        _item.setDeviceMediaAssets(_tmpDeviceMediaAssets);
                        // Appended in cursor order, so index 0 holds the largest sungTime.
                        _result.add(_item);
                    }
                    // Emits the full list; an empty table emits an empty list.
                    return _result;
                } finally {
                    // The cursor is closed per run while the statement stays captured.
                    _cursor.close();
                }
            }

            // The no-argument statement is held until the callable is collected, then returned to
            // the pool.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes rows by accId synchronously, in its own transaction; an id that matches nothing is
     * not an error.
     */
    @Override
    public void deleteById(String accId) {
        db.assertNotSuspendingTransaction();
        // Borrowed from the shared holder and returned in the finally block below.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // A null accId is bound as NULL, and because accId = NULL matches no row, nothing is
        // deleted.
        if (accId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accId);
        }
        // Binding completes before the transaction opens.
        db.beginTransaction();
        try {
            // The number of removed rows is not passed back to the caller.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // Commits if the success mark was set, otherwise rolls back.
            db.endTransaction();
            // Released after the transaction ends, on both the normal and the exception path.
            deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Mirror of getNewest for the smallest sungTime; it also returns null on an empty table.
     */
    @Override
    public AccSung getOldest() {
        // With sungTime values 10, 40 and 20, this picks the row at 10.
        final String _sql = "SELECT * FROM AccSung ORDER BY sungTime ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before querying, like getNewest.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
            final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
            final AccSung _result;
            // Reads only the first row; no row means null.
            if (_cursor.moveToFirst()) {
                _result = new AccSung();
                final long _tmpSungTime;
                _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                // getOldest fills the same fields as getNewest, so a change to either mapping has
                // to be made in both and in the four Single readers.
                _result.sungTime = _tmpSungTime;
                final String _tmpAccId;
                if (_cursor.isNull(_cursorIndexOfAccId)) {
                    _tmpAccId = null;
                } else {
                    _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                }
                _result.setAccId(_tmpAccId);
                final String _tmpSongName;
                if (_cursor.isNull(_cursorIndexOfSongName)) {
                    _tmpSongName = null;
                } else {
                    _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                }
                _result.setSongName(_tmpSongName);
                final String _tmpSingerName;
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _tmpSingerName = null;
                } else {
                    _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                _result.setSingerName(_tmpSingerName);
                final String _tmpSingerId;
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _tmpSingerId = null;
                } else {
                    _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                _result.setSingerId(_tmpSingerId);
                final String _tmpAlbumURL;
                if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                    _tmpAlbumURL = null;
                } else {
                    _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                }
                _result.setAlbumURL(_tmpAlbumURL);
                final String _tmpAlbumURLLarge;
                if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                    _tmpAlbumURLLarge = null;
                } else {
                    _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                }
                _result.setAlbumURLLarge(_tmpAlbumURLLarge);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _result.setUrl(_tmpUrl);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _result.setDuration(_tmpDuration);
                final int _tmpBitRate;
                _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                _result.setBitRate(_tmpBitRate);
                final int _tmpFileSize;
                _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                _result.setFileSize(_tmpFileSize);
                final boolean _tmpHasOriginal;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                _tmpHasOriginal = _tmp != 0;
                _result.setHasOriginal(_tmpHasOriginal);
                final int _tmpPlayableCode;
                _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                _result.setPlayableCode(_tmpPlayableCode);
                final boolean _tmpHasPitch;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                _tmpHasPitch = _tmp_1 != 0;
                _result.setHasPitch(_tmpHasPitch);
                final boolean _tmpIsHQ;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                _tmpIsHQ = _tmp_2 != 0;
                _result.setHQ(_tmpIsHQ);
                final boolean _tmpHasMv;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                _tmpHasMv = _tmp_3 != 0;
                _result.setHasMv(_tmpHasMv);
                final int _tmpAdjust;
                _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                _result.setAdjust(_tmpAdjust);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                }
                _result.setLocalPath(_tmpLocalPath);
                final String _tmpHqLocalPath;
                if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                    _tmpHqLocalPath = null;
                } else {
                    _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                }
                _result.setHqLocalPath(_tmpHqLocalPath);
                final long _tmpLocalFileSize;
                _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                _result.setLocalFileSize(_tmpLocalFileSize);
                final long _tmpHqLocalFileSize;
                _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                _result.setHqLocalFileSize(_tmpHqLocalFileSize);
                final int _tmpTrialLeft;
                _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                _result.setTrialLeft(_tmpTrialLeft);
                final String _tmpFreeToken;
                if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                    _tmpFreeToken = null;
                } else {
                    _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                }
                _result.setFreeToken(_tmpFreeToken);
                final String _tmpFreeTokenExpire;
                if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                    _tmpFreeTokenExpire = null;
                } else {
                    _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                }
                _result.setFreeTokenExpire(_tmpFreeTokenExpire);
                final String _tmpFormSource;
                if (_cursor.isNull(_cursorIndexOfFormSource)) {
                    _tmpFormSource = null;
                } else {
                    _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                }
                _result.setFormSource(_tmpFormSource);
                final String _tmpFromSourceId;
                if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                    _tmpFromSourceId = null;
                } else {
                    _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                }
                _result.setFromSourceId(_tmpFromSourceId);
                final float _tmpAccAdjustVolume;
                _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                _result.setAccAdjustVolume(_tmpAccAdjustVolume);
                final float _tmpOriginAdjustVolume;
                _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                _result.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                final boolean _tmpDeviceMediaAssets;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                _tmpDeviceMediaAssets = _tmp_4 != 0;
                _result.setDeviceMediaAssets(_tmpDeviceMediaAssets);
            } else {
                // An empty table gives null here rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            // Cursor first, then statement; both run whatever path the method took.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits one row by accId through a Single bound at call time; compare getNewest and getOldest,
     * which return null rather than failing when nothing matches.
     */
    @Override
    public Single<AccSung> getById(String accId) {
        // If several rows shared an accId, only the first one the cursor returns would be mapped.
        final String _sql = "SELECT * FROM accsung WHERE accId = ?";
        // One-argument pooled query; the id is bound at once, so the returned Single is tied to
        // this accId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null accId is bound as NULL, which no row's accId equals, so every subscription ends
        // in the empty-result error below.
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        // The query waits for subscription; if the row is deleted between calling getById and
        // subscribing, the subscription fails.
        return Single.fromCallable(new Callable<AccSung>() {
            @Override
            public AccSung call() throws Exception {
                // Each subscription opens its own cursor over the same bound statement.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Missing columns fail the Single here, before the presence check.
                    final int _cursorIndexOfSungTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sungTime");
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndexOrThrow(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPitch");
                    final int _cursorIndexOfIsHQ = CursorUtil.getColumnIndexOrThrow(_cursor, "isHQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndexOrThrow(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndexOrThrow(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
                    final AccSung _result;
                    // No matching row takes the else branch, and call() throws a
                    // NoSuchElementException, which the Single reports as an error.
                    if (_cursor.moveToFirst()) {
                        // Built once from the first row; no loop is needed since at most one row
                        // is used.
                        _result = new AccSung();
                        final long _tmpSungTime;
                        _tmpSungTime = _cursor.getLong(_cursorIndexOfSungTime);
                        _result.sungTime = _tmpSungTime;
                        final String _tmpAccId;
                        if (_cursor.isNull(_cursorIndexOfAccId)) {
                            _tmpAccId = null;
                        } else {
                            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                        }
                        _result.setAccId(_tmpAccId);
                        final String _tmpSongName;
                        if (_cursor.isNull(_cursorIndexOfSongName)) {
                            _tmpSongName = null;
                        } else {
                            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
                        }
                        _result.setSongName(_tmpSongName);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _result.setSingerName(_tmpSingerName);
                        final String _tmpSingerId;
                        if (_cursor.isNull(_cursorIndexOfSingerId)) {
                            _tmpSingerId = null;
                        } else {
                            _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                        }
                        _result.setSingerId(_tmpSingerId);
                        final String _tmpAlbumURL;
                        if (_cursor.isNull(_cursorIndexOfAlbumURL)) {
                            _tmpAlbumURL = null;
                        } else {
                            _tmpAlbumURL = _cursor.getString(_cursorIndexOfAlbumURL);
                        }
                        _result.setAlbumURL(_tmpAlbumURL);
                        final String _tmpAlbumURLLarge;
                        if (_cursor.isNull(_cursorIndexOfAlbumURLLarge)) {
                            _tmpAlbumURLLarge = null;
                        } else {
                            _tmpAlbumURLLarge = _cursor.getString(_cursorIndexOfAlbumURLLarge);
                        }
                        _result.setAlbumURLLarge(_tmpAlbumURLLarge);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _result.setUrl(_tmpUrl);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _result.setDuration(_tmpDuration);
                        final int _tmpBitRate;
                        _tmpBitRate = _cursor.getInt(_cursorIndexOfBitRate);
                        _result.setBitRate(_tmpBitRate);
                        final int _tmpFileSize;
                        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                        _result.setFileSize(_tmpFileSize);
                        final boolean _tmpHasOriginal;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHasOriginal);
                        _tmpHasOriginal = _tmp != 0;
                        _result.setHasOriginal(_tmpHasOriginal);
                        final int _tmpPlayableCode;
                        _tmpPlayableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                        _result.setPlayableCode(_tmpPlayableCode);
                        final boolean _tmpHasPitch;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPitch);
                        _tmpHasPitch = _tmp_1 != 0;
                        _result.setHasPitch(_tmpHasPitch);
                        final boolean _tmpIsHQ;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHQ);
                        _tmpIsHQ = _tmp_2 != 0;
                        _result.setHQ(_tmpIsHQ);
                        final boolean _tmpHasMv;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasMv);
                        _tmpHasMv = _tmp_3 != 0;
                        _result.setHasMv(_tmpHasMv);
                        final int _tmpAdjust;
                        _tmpAdjust = _cursor.getInt(_cursorIndexOfAdjust);
                        _result.setAdjust(_tmpAdjust);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _result.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLocalPath;
                        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                            _tmpLocalPath = null;
                        } else {
                            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                        }
                        _result.setLocalPath(_tmpLocalPath);
                        final String _tmpHqLocalPath;
                        if (_cursor.isNull(_cursorIndexOfHqLocalPath)) {
                            _tmpHqLocalPath = null;
                        } else {
                            _tmpHqLocalPath = _cursor.getString(_cursorIndexOfHqLocalPath);
                        }
                        _result.setHqLocalPath(_tmpHqLocalPath);
                        final long _tmpLocalFileSize;
                        _tmpLocalFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                        _result.setLocalFileSize(_tmpLocalFileSize);
                        final long _tmpHqLocalFileSize;
                        _tmpHqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                        _result.setHqLocalFileSize(_tmpHqLocalFileSize);
                        final int _tmpTrialLeft;
                        _tmpTrialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                        _result.setTrialLeft(_tmpTrialLeft);
                        final String _tmpFreeToken;
                        if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                            _tmpFreeToken = null;
                        } else {
                            _tmpFreeToken = _cursor.getString(_cursorIndexOfFreeToken);
                        }
                        _result.setFreeToken(_tmpFreeToken);
                        final String _tmpFreeTokenExpire;
                        if (_cursor.isNull(_cursorIndexOfFreeTokenExpire)) {
                            _tmpFreeTokenExpire = null;
                        } else {
                            _tmpFreeTokenExpire = _cursor.getString(_cursorIndexOfFreeTokenExpire);
                        }
                        _result.setFreeTokenExpire(_tmpFreeTokenExpire);
                        final String _tmpFormSource;
                        if (_cursor.isNull(_cursorIndexOfFormSource)) {
                            _tmpFormSource = null;
                        } else {
                            _tmpFormSource = _cursor.getString(_cursorIndexOfFormSource);
                        }
                        _result.setFormSource(_tmpFormSource);
                        final String _tmpFromSourceId;
                        if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                            _tmpFromSourceId = null;
                        } else {
                            _tmpFromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                        }
                        _result.setFromSourceId(_tmpFromSourceId);
                        final float _tmpAccAdjustVolume;
                        _tmpAccAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                        _result.setAccAdjustVolume(_tmpAccAdjustVolume);
                        final float _tmpOriginAdjustVolume;
                        _tmpOriginAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                        _result.setOriginAdjustVolume(_tmpOriginAdjustVolume);
                        final boolean _tmpDeviceMediaAssets;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfDeviceMediaAssets);
                        _tmpDeviceMediaAssets = _tmp_4 != 0;
                        _result.setDeviceMediaAssets(_tmpDeviceMediaAssets);
                    } else {
                        // The message carries the query's SQL text, read from the statement, so
                        // the error shows which lookup came back empty.
                        throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
                    }
                    // Reached only when a row was mapped, so the Single emits a non-null entity or
                    // an error.
                    return _result;
                } finally {
                    // Closes the cursor after each attempt, whether a row was mapped or the
                    // exception was thrown.
                    _cursor.close();
                }
            }

            // As with the other Single readers, the bound statement goes back to the pool only
            // when the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists the type converter classes this DAO needs; none are needed because every column is a
     * String, int, long, float or boolean handled directly in the code above.
     */
    public static List<Class<?>> getRequiredConverters() {
        // Collections.emptyList returns a shared immutable list, so callers cannot add to it.
        return Collections.emptyList();
    }
}
