/*
 * Stores and reads play-history rows of RecentPlayAudio in one SQLite table through Room, one
 * operation per DAO method. Writes go through three reusable entity adapters and one shared
 * statement built in the constructor, and each write runs inside its own transaction, so a failing
 * batch leaves the table unchanged. Reads build a query, bind every argument in placeholder order,
 * resolve each column index once, then copy rows into new RecentPlayAudio objects, mapping SQL
 * NULL to null for string columns only. Every field's bind position must match its column position
 * in the SQL text, so adding a column means editing the insert, the update and every row-mapping
 * loop together.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method works against the single RoomDatabase passed to the constructor. The blocking
 * methods check that the caller is not inside a suspending transaction, and each one finishes its
 * database work before returning. The Rx method instead defers its query until subscription.
 */
public final class RecentPlayAudioDaoImpl implements RecentPlayAudioDao {
    /**
     * Shared by every adapter and query in this class. Transactions begun here cover all
     * statements that the adapters execute on the same thread.
     */
    private final RoomDatabase database;
    /**
     * Deletes by primary key only. Every other field of the entity passed in is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<RecentPlayAudio> deletionAdapter;
    /**
     * Builds and binds the INSERT OR REPLACE statement used by insertOne and insert. It returns
     * the SQLite row id of each row it writes.
     */
    private final EntityInsertionAdapter<RecentPlayAudio> insertionAdapter;
    /**
     * Holds one reusable compiled statement for deleteAll, so a full-table delete does not
     * recompile its SQL on each call.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Rewrites every column of the row whose id matches the entity's id. It is used by updateOne
     * and update.
     */
    private final EntityDeletionOrUpdateAdapter<RecentPlayAudio> updateAdapter;

    /**
     * Only builds the adapters. Each adapter's createQuery text is compiled later, when the
     * adapter first needs a statement, so nothing touches the database here.
     */
    public RecentPlayAudioDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Anonymous subclass. createQuery gives the SQL and bind fills its 31 placeholders from
        // one entity per execution.
        this.insertionAdapter = new EntityInsertionAdapter<RecentPlayAudio>(__db) {
            // With OR REPLACE, a non-zero id that already exists does not fail. SQLite removes the
            // old row and writes the new values under the same id. For example, inserting an
            // entity with id 7 over an existing row 7 overwrites every column of row 7.
            @Override
            public String createQuery() {
                // A zero id is turned into NULL so that SQLite assigns a new row id
                return "INSERT OR REPLACE INTO `RecentPlayAudio` (`id`,`programId`,`programName`,`singerName`,`programImg`,`programImgSizable`,`total`,`specialTag`,`tagId`,`songId`,`songName`,`duration`,`lastPlayTime`,`playPosition`,`audioIndex`,`feeType`,`userId`,`isFollow`,`sourceFrom`,`extSourceFrom`,`category`,`audioHash`,`uploadStatus`,`deleteStatus`,`playCount`,`validPlayCount`,`completePlayCount`,`totalPlayTime`,`flag`,`timeStamp`,`requestTimeStamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder n takes the value for the n-th column in createQuery's list, so the
            // order of these calls is the contract. Object fields that are null become SQL NULL,
            // while primitive fields are bound directly.
            @Override
            public void bind(SupportSQLiteStatement statement, RecentPlayAudio value) {
                // A zero id here is turned into NULL by the query text, so this line can bind zero
                // safely.
                statement.bindLong(1, value.getId());
                if (value.getProgramId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getProgramId());
                }
                if (value.getProgramName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getProgramName());
                }
                if (value.getSingerName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSingerName());
                }
                if (value.getProgramImg() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProgramImg());
                }
                if (value.getProgramImgSizable() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getProgramImgSizable());
                }
                // int getters are widened to long because SupportSQLiteStatement binds integers
                // only through bindLong. The stored value is unchanged.
                statement.bindLong(7, (long) value.getTotal());
                statement.bindLong(8, (long) value.getSpecialTag());
                if (value.getTagId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getTagId());
                }
                if (value.getSongId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getSongId());
                }
                if (value.getSongName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSongName());
                }
                // duration, lastPlayTime and playPosition are already long. They are bound without
                // a cast, in the same positions 12 to 14 that the column list gives them.
                statement.bindLong(12, value.getDuration());
                statement.bindLong(13, value.getLastPlayTime());
                statement.bindLong(14, value.getPlayPosition());
                statement.bindLong(15, (long) value.getAudioIndex());
                statement.bindLong(16, (long) value.getFeeType());
                if (value.getUserId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getUserId());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers below
                // turn any non-zero value back into true.
                statement.bindLong(18, value.isFollow() ? 1 : 0);
                statement.bindLong(19, (long) value.getSourceFrom());
                statement.bindLong(20, (long) value.getExtSourceFrom());
                // category is read as a field rather than through a getter. It is still bound at
                // position 21, matching its place in the column list.
                statement.bindLong(21, (long) value.category);
                if (value.getAudioHash() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getAudioHash());
                }
                statement.bindLong(23, (long) value.getUploadStatus());
                statement.bindLong(24, (long) value.getDeleteStatus());
                statement.bindLong(25, (long) value.getPlayCount());
                statement.bindLong(26, (long) value.getValidPlayCount());
                statement.bindLong(27, (long) value.getCompletePlayCount());
                statement.bindLong(28, value.getTotalPlayTime());
                statement.bindLong(29, (long) value.getFlag());
                statement.bindLong(30, value.getTimeStamp());
                // Index 31 is the last placeholder of the INSERT. Adding a column without adding
                // both a placeholder and a bind call shifts every later value into the wrong
                // column.
                statement.bindLong(31, value.getRequestTimeStamp());
            }
        };
        // Anonymous subclass whose statement has a single placeholder, the primary key.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentPlayAudio>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RecentPlayAudio` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentPlayAudio value) {
                // Only the id is bound. An entity whose id matches no row deletes nothing and
                // raises no error.
                statement.bindLong(1, value.getId());
            }
        };
        // Anonymous subclass binding 32 values: the 31 columns plus the id in the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentPlayAudio>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with a uniqueness constraint held
                // by another row, SQLite deletes that other row instead of failing the update.
                return "UPDATE OR REPLACE `RecentPlayAudio` SET `id` = ?,`programId` = ?,`programName` = ?,`singerName` = ?,`programImg` = ?,`programImgSizable` = ?,`total` = ?,`specialTag` = ?,`tagId` = ?,`songId` = ?,`songName` = ?,`duration` = ?,`lastPlayTime` = ?,`playPosition` = ?,`audioIndex` = ?,`feeType` = ?,`userId` = ?,`isFollow` = ?,`sourceFrom` = ?,`extSourceFrom` = ?,`category` = ?,`audioHash` = ?,`uploadStatus` = ?,`deleteStatus` = ?,`playCount` = ?,`validPlayCount` = ?,`completePlayCount` = ?,`totalPlayTime` = ?,`flag` = ?,`timeStamp` = ?,`requestTimeStamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentPlayAudio value) {
                // Positions 1 to 31 repeat the insert binding exactly. Position 32, at the end of
                // this method, feeds the WHERE clause.
                statement.bindLong(1, value.getId());
                if (value.getProgramId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getProgramId());
                }
                if (value.getProgramName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getProgramName());
                }
                if (value.getSingerName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSingerName());
                }
                if (value.getProgramImg() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProgramImg());
                }
                if (value.getProgramImgSizable() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getProgramImgSizable());
                }
                statement.bindLong(7, (long) value.getTotal());
                statement.bindLong(8, (long) value.getSpecialTag());
                if (value.getTagId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getTagId());
                }
                if (value.getSongId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getSongId());
                }
                if (value.getSongName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSongName());
                }
                // Same long fields and positions as in the insertion bind, so the two bind methods
                // stay aligned column for column.
                statement.bindLong(12, value.getDuration());
                statement.bindLong(13, value.getLastPlayTime());
                statement.bindLong(14, value.getPlayPosition());
                statement.bindLong(15, (long) value.getAudioIndex());
                statement.bindLong(16, (long) value.getFeeType());
                if (value.getUserId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getUserId());
                }
                // Stored as 1 or 0, the same encoding the insert uses and the readers expect.
                statement.bindLong(18, value.isFollow() ? 1 : 0);
                statement.bindLong(19, (long) value.getSourceFrom());
                statement.bindLong(20, (long) value.getExtSourceFrom());
                statement.bindLong(21, (long) value.category);
                if (value.getAudioHash() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getAudioHash());
                }
                statement.bindLong(23, (long) value.getUploadStatus());
                statement.bindLong(24, (long) value.getDeleteStatus());
                statement.bindLong(25, (long) value.getPlayCount());
                statement.bindLong(26, (long) value.getValidPlayCount());
                statement.bindLong(27, (long) value.getCompletePlayCount());
                statement.bindLong(28, value.getTotalPlayTime());
                statement.bindLong(29, (long) value.getFlag());
                statement.bindLong(30, value.getTimeStamp());
                statement.bindLong(31, value.getRequestTimeStamp());
                // The WHERE id and the SET id use the same getId value, so the id column is
                // rewritten to itself. No row is matched when the id is absent from the table, and
                // then nothing changes.
                statement.bindLong(32, value.getId());
            }
        };
        // SharedSQLiteStatement hands out one compiled statement at a time through acquire and
        // release. deleteAll relies on that pairing.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row is removed whatever its user, upload or delete
                // status. SQLite table names are case-insensitive, so this names the same table as
                // `RecentPlayAudio`.
                return "DELETE FROM recentplayaudio";
            }
        };
    }

    /**
     * Inserts or replaces one row and returns its row id, for example a new id when getId() was 0,
     * or 7 when it was 7.
     */
    @Override
    public long insertOne(RecentPlayAudio audio) {
        // Throws if called from inside a suspending transaction, where a blocking transaction on
        // this thread could deadlock.
        this.database.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        this.database.beginTransaction();
        try {
            // Executes the shared insertion statement and returns the row id that SQLite reports
            // for the written row.
            long insertAndReturnId = this.insertionAdapter.insertAndReturnId(audio);
            // Must run before the finally block. Without it, endTransaction rolls back and the
            // returned id would name a row that was never kept.
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // In finally so the transaction is closed on both success and failure. It commits only
            // if setTransactionSuccessful ran.
            this.database.endTransaction();
        }
    }

    /**
     * Inserts every entity in one transaction and returns their row ids in iteration order. If any
     * insert throws, none of the rows are kept. An empty list returns an empty id list.
     */
    @Override
    public List<Long> insert(List<RecentPlayAudio> playAudioList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The i-th id belongs to the i-th entity of playAudioList. Duplicate entities with the
            // same non-zero id replace each other, leaving only the last one's values.
            List<Long> insertAndReturnIdsList = this.insertionAdapter.insertAndReturnIdsList(playAudioList);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes each entity's row by id inside one transaction, so either all matching rows are
     * removed or, on an exception, none are.
     */
    @Override
    public void deleteList(List<RecentPlayAudio> audio) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the delete statement once per element. Elements whose id matches no row are
            // skipped silently, and the affected-row count is discarded.
            this.deletionAdapter.handleMultiple(audio);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the single row whose id equals audio.getId(). Other fields of audio do not take part
     * in matching.
     */
    @Override
    public void delete(RecentPlayAudio audio) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of deleted rows, zero or one, is returned by handle but not passed on to
            // the caller.
            this.deletionAdapter.handle(audio);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row with audio's id. If no such row exists, nothing is
     * written and no row is created.
     */
    @Override
    public void updateOne(RecentPlayAudio audio) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Binds all 32 values from audio and executes the update once. Callers must hold the
            // complete entity, because fields left at defaults overwrite the stored ones.
            this.updateAdapter.handle(audio);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Empties the whole table in a single transaction, using the shared compiled statement.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released in the finally block below, so the
        // shared statement is returned for reuse even if the delete throws.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows. That count is discarded
            // here.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction. Skipping this would keep the shared statement checked
            // out, and the next acquire would have to build a new one.
            this.deleteAllStatement.release(stmt);
        }
    }

    /**
     * Deletes every row whose programId is in programIds, across all users and all statuses,
     * inside one transaction.
     */
    @Override
    public void deleteByProgramIds(List<String> programIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM recentplayaudio WHERE programId in (");
        // One "?" per id, comma-separated. For example, ["a","b"] gives "DELETE FROM
        // recentplayaudio WHERE programId in (?,?)". An empty list gives "in ()", which SQLite
        // accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, programIds.size());
        _stringBuilder.append(")");
        // Compiled for each call because the number of placeholders depends on the list size, so
        // there is no fixed text to share.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_stringBuilder.toString());
        // SQLite placeholders are numbered from 1, and the ids are bound in list order.
        int _argIndex = 1;
        for (String _item : programIds) {
            // A null id binds NULL. In SQL, programId IN (NULL) is never true, so a null entry
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution runs inside the transaction. Building and binding the statement above
        // touch no rows.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Applies the full-row update to each entity inside one transaction, so a failure on any
     * element rolls back the updates already applied to the others.
     */
    @Override
    public void update(List<RecentPlayAudio> audio) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the update statement once per element in list order. If two elements share an
            // id, the later one's values win.
            this.updateAdapter.handleMultiple(audio);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the rows of one user whose programId is in programIds, newest lastPlayTime first.
     * Rows with equal lastPlayTime come back in no fixed order. A null userId matches no row,
     * because `userId` = NULL is never true in SQL.
     */
    @Override
    public List<RecentPlayAudio> getByProgramIdsAndUser(List<String> programIds, String userId) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM recentplayaudio WHERE programId in (");
        int _inputSize = programIds.size();
        // Places one placeholder per program id inside the IN list. The user placeholder is
        // appended afterwards, so it comes last.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND `userId` = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY lastPlayTime DESC");
        // Placeholders are the ids plus the user. For example, programIds ["p1","p2"] and userId
        // "u" give 3 arguments: 1="p1", 2="p2", 3="u".
        int _argCount = _inputSize + 1;
        // Takes a query object from Room's shared pool, sized for _argCount arguments. It must be
        // released once reading ends so that it can be reused.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        // Binds the ids to positions 1 to _inputSize in list order. A null id binds NULL and so
        // matches nothing.
        for (String _item : programIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The user goes into the final slot, _argCount, which is the one after the last program
        // id.
        if (userId == null) {
            _statement.bindNull(_argCount);
        } else {
            _statement.bindString(_argCount, userId);
        }
        // The query runs on the calling thread, so this rejects a call made from inside a
        // suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Runs the query immediately. Passing false and null reads the cursor directly, without
        // copying it first and without a cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Each column index is looked up once by name, before the loop. A missing column
            // throws here, before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            // Presized to the row count so that the list does not grow while rows are added.
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item2 = new RecentPlayAudio();
                // Each row becomes a fresh RecentPlayAudio, filled field by field in the table's
                // column order.
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                // String columns are checked with isNull first, so SQL NULL becomes a Java null
                // rather than a value chosen by the cursor.
                _item2.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item2.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item2.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item2.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item2.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                // Numeric columns are read straight into primitives with no isNull check.
                _item2.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item2.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item2.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item2.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item2.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item2.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item2.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item2.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item2.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                // Any non-zero stored value reads as true, matching the 1 or 0 written by the
                // adapters.
                _item2.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item2.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item2.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                // Assigned directly to the field, mirroring the field read in the bind methods.
                _item2.category = _cursor.getInt(_cursorIndexOfCategory);
                _item2.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item2.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item2.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item2.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item2.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item2.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item2.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item2.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item2.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item2.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item2);
            }
            // The list holds one object per matching row. It is empty, not null, when nothing
            // matches.
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both happen on every
            // exit, including when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getByProgramIdsAndUser, except that it filters on songId. It returns the user's rows
     * for the given song ids, newest lastPlayTime first.
     */
    @Override
    public List<RecentPlayAudio> getBySongIdsAndUser(List<String> songIds, String userId) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM recentplayaudio WHERE songId in (");
        int _inputSize = songIds.size();
        // For example, songIds ["s1"] and userId "u" produce "songId in (?) AND `userId` = ?",
        // with 2 arguments.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND `userId` = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY lastPlayTime DESC");
        // Song ids fill positions 1 to _inputSize, and the user fills the extra last position.
        int _argCount = _inputSize + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        for (String _item : songIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // A null userId binds NULL, which matches no row, so the result is empty.
        if (userId == null) {
            _statement.bindNull(_argCount);
        } else {
            _statement.bindString(_argCount, userId);
        }
        this.database.assertNotSuspendingTransaction();
        // Rows are read eagerly into the list before the cursor is closed. No live cursor leaves
        // this method.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            // An empty songIds list yields "in ()", which matches no row, so the list returned is
            // empty.
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item2 = new RecentPlayAudio();
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                _item2.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item2.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item2.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item2.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item2.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item2.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item2.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item2.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item2.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item2.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item2.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item2.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item2.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item2.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item2.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item2.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item2.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                // category is copied through the field, the same way as in the other readers.
                _item2.category = _cursor.getInt(_cursorIndexOfCategory);
                _item2.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item2.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item2.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item2.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item2.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item2.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item2.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item2.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item2.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item2.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item2);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even if mapping throws partway
            // through.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every user's rows whose programId is in programIds, newest lastPlayTime first.
     * Unlike the user-scoped readers, it does not filter on userId or on any status column.
     */
    @Override
    public List<RecentPlayAudio> getByProgramIds(List<String> programIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM recentplayaudio WHERE programId in (");
        int _inputSize = programIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // There is no user placeholder, so the argument count equals the number of program ids.
        _stringBuilder.append(") ORDER BY lastPlayTime DESC");
        // The argument count is exactly _inputSize. For example, 3 ids give 3 arguments bound at
        // positions 1 to 3.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 0 + _inputSize);
        int _argIndex = 1;
        for (String _item : programIds) {
            // A null entry binds NULL and therefore contributes no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread, after the assertion above.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item2 = new RecentPlayAudio();
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                _item2.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item2.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item2.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item2.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item2.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item2.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item2.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item2.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item2.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item2.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item2.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item2.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item2.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item2.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item2.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item2.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item2.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                _item2.category = _cursor.getInt(_cursorIndexOfCategory);
                _item2.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item2.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item2.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item2.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item2.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item2.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item2.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item2.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item2.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item2.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item2);
            }
            // Returns an empty list when no row matches any given program id.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most limit rows for one user that are not delete-marked (deleteStatus 0), newest
     * lastPlayTime first.
     */
    @Override
    public List<RecentPlayAudio> getRecentByUser(String userId, int limit) {
        // The limit is bound as a parameter rather than placed in the text, so the same SQL text
        // serves every limit.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recentplayaudio WHERE `userId` = ? AND deleteStatus = 0 ORDER BY lastPlayTime DESC LIMIT ?", 2);
        // A null userId binds NULL, which matches no row.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // In SQLite, a negative LIMIT means no upper bound. So limit -1 returns all of the user's
        // rows with deleteStatus 0, while limit 0 returns none.
        _statement.bindLong(2, (long) limit);
        this.database.assertNotSuspendingTransaction();
        // Rows beyond the limit are never read, because SQLite stops once limit rows have been
        // returned.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item = new RecentPlayAudio();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item);
            }
            // The list holds at most limit items, or all matching rows when limit is negative.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to 100 rows whose requestTimeStamp is strictly before threshold, oldest first,
     * across all users and statuses.
     */
    @Override
    public List<RecentPlayAudio> getOldestBefore(long threshold) {
        // For example, with threshold 1000 and rows stamped 500, 999 and 1000, only 500 and 999
        // are returned, in that order. The fixed LIMIT 100 means a caller needing more must call
        // again after acting on this batch.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recentplayaudio WHERE requestTimeStamp < ? ORDER BY requestTimeStamp ASC LIMIT 100", 1);
        // The threshold is compared with requestTimeStamp as an integer.
        _statement.bindLong(1, threshold);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item = new RecentPlayAudio();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item);
            }
            // The list holds at most 100 items, ordered ascending by requestTimeStamp.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the programId of every row whose deleteStatus equals 1, across all users.
     */
    @Override
    public List<String> getDeleteMarkedProgramIds() {
        // Only one column is selected and no ORDER BY is given, so ids come back in no set order.
        // With no DISTINCT, a programId shared by several marked rows appears once per row.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT programId FROM recentplayaudio WHERE deleteStatus = 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Index 0 is the sole selected column. A NULL programId is kept in the list as
                // null rather than skipped.
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            // The list is empty when no row has deleteStatus 1.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the user's rows with uploadStatus 0 and deleteStatus 0, newest lastPlayTime first.
     * There is no LIMIT, so every such row is loaded.
     */
    @Override
    public List<RecentPlayAudio> getUnuploadedByUser(String userId) {
        // Both status conditions must hold. A row that is uploaded or delete-marked is excluded,
        // even for the matching user.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recentplayaudio WHERE `userId` = ? AND uploadStatus = 0 AND deleteStatus = 0 ORDER BY lastPlayTime DESC", 1);
        // A null userId binds NULL and yields an empty list.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item = new RecentPlayAudio();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                _item.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item);
            }
            // The result is empty when the user has no row that is both not uploaded and not
            // delete-marked.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Single that, when subscribed, reads up to limit rows of the user, newest
     * lastPlayTime first. Unlike getRecentByUser, it does not filter on deleteStatus.
     */
    @Override
    public io.reactivex.Single<List<RecentPlayAudio>> getRecentPlaysRx(final String userId, final int limit) {
        // The arguments are bound now, at call time. Each later subscription runs the query with
        // the userId and limit given here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recentplayaudio WHERE `userId` = ? ORDER BY lastPlayTime DESC LIMIT ?", 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // As in getRecentByUser, a negative limit removes the cap and 0 returns no rows.
        _statement.bindLong(2, (long) limit);
        // fromCallable runs call() on every subscription, on whatever thread the subscriber uses.
        // A second subscription queries the database again and may see newer rows.
        return io.reactivex.Single.fromCallable(new Callable<List<RecentPlayAudio>>() {
            @Override
            public List<RecentPlayAudio> call() throws Exception {
                // Reads through the outer instance's database field, because this code runs inside
                // the anonymous Callable.
                Cursor _cursor = DBUtil.query(RecentPlayAudioDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
                    int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
                    int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
                    int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
                    int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
                    int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
                    int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
                    int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
                    int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
                    int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
                    int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
                    int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
                    int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
                    int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
                    int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
                    int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
                    int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
                    int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
                    int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
                    int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
                    int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
                    // A new list is built on each run, so separate subscriptions never share a
                    // result list.
                    List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        RecentPlayAudio _item = new RecentPlayAudio();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                        _item.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                        _item.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                        _item.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                        _item.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                        _item.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                        _item.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                        _item.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                        _item.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                        _item.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _item.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                        _item.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                        _item.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                        _item.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                        _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                        // Equivalent to the != 0 test in the other readers: any non-zero stored
                        // value becomes true.
                        boolean follow = false;
                        if (_cursor.getInt(_cursorIndexOfIsFollow) != 0) {
                            follow = true;
                        }
                        _item.setFollow(follow);
                        _item.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                        _item.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                        _item.category = _cursor.getInt(_cursorIndexOfCategory);
                        _item.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                        _item.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                        _item.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                        _item.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                        _item.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                        _item.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                        _item.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                        _item.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                        _item.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                        _result.add(_item);
                    }
                    // An empty list, not an error, is emitted when the user has no rows.
                    return _result;
                } finally {
                    // Only the cursor is closed per run, and the bound query stays held for the
                    // next subscription.
                    _cursor.close();
                }
            }

            // The query may run more than once, so it is only released when the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the user's rows whose programId is in programIds, newest lastPlayTime first. It
     * matches getByProgramIdsAndUser, except that the user placeholder comes before the ids.
     */
    @Override
    public List<RecentPlayAudio> getByUserAndPrograms(String userId, List<String> programIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Here the user placeholder is written first, which moves every program-id position up by
        // one.
        _stringBuilder.append("SELECT * FROM recentplayaudio WHERE userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND programId in (");
        int _inputSize = programIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY lastPlayTime DESC");
        // For example, userId "u" and programIds ["p1","p2"] give 3 arguments: 1="u", 2="p1",
        // 3="p2".
        int _argCount = _inputSize + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        // The user takes position 1. A null userId binds NULL, which matches no row.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Starts at 2 because position 1 already holds the user. Starting at 1 would overwrite the
        // user and leave the last id unbound.
        int _argIndex = 2;
        for (String _item : programIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        // Executes on the calling thread and maps the rows with the same field order as the other
        // readers.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
            int _cursorIndexOfProgramName = CursorUtil.getColumnIndexOrThrow(_cursor, "programName");
            int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            int _cursorIndexOfProgramImg = CursorUtil.getColumnIndexOrThrow(_cursor, "programImg");
            int _cursorIndexOfProgramImgSizable = CursorUtil.getColumnIndexOrThrow(_cursor, "programImgSizable");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            int _cursorIndexOfSpecialTag = CursorUtil.getColumnIndexOrThrow(_cursor, "specialTag");
            int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
            int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfPlayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "playPosition");
            int _cursorIndexOfAudioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "audioIndex");
            int _cursorIndexOfFeeType = CursorUtil.getColumnIndexOrThrow(_cursor, "feeType");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfIsFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollow");
            int _cursorIndexOfSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFrom");
            int _cursorIndexOfExtSourceFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "extSourceFrom");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            int _cursorIndexOfAudioHash = CursorUtil.getColumnIndexOrThrow(_cursor, "audioHash");
            int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfValidPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "validPlayCount");
            int _cursorIndexOfCompletePlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completePlayCount");
            int _cursorIndexOfTotalPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPlayTime");
            int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfRequestTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTimeStamp");
            List<RecentPlayAudio> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                RecentPlayAudio _item2 = new RecentPlayAudio();
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                _item2.setProgramId(_cursor.isNull(_cursorIndexOfProgramId) ? null : _cursor.getString(_cursorIndexOfProgramId));
                _item2.setProgramName(_cursor.isNull(_cursorIndexOfProgramName) ? null : _cursor.getString(_cursorIndexOfProgramName));
                _item2.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                _item2.setProgramImg(_cursor.isNull(_cursorIndexOfProgramImg) ? null : _cursor.getString(_cursorIndexOfProgramImg));
                _item2.setProgramImgSizable(_cursor.isNull(_cursorIndexOfProgramImgSizable) ? null : _cursor.getString(_cursorIndexOfProgramImgSizable));
                _item2.setTotal(_cursor.getInt(_cursorIndexOfTotal));
                _item2.setSpecialTag(_cursor.getInt(_cursorIndexOfSpecialTag));
                _item2.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
                _item2.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                _item2.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setLastPlayTime(_cursor.getLong(_cursorIndexOfLastPlayTime));
                _item2.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _item2.setAudioIndex(_cursor.getInt(_cursorIndexOfAudioIndex));
                _item2.setFeeType(_cursor.getInt(_cursorIndexOfFeeType));
                _item2.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item2.setFollow(_cursor.getInt(_cursorIndexOfIsFollow) != 0);
                _item2.setSourceFrom(_cursor.getInt(_cursorIndexOfSourceFrom));
                _item2.setExtSourceFrom(_cursor.getInt(_cursorIndexOfExtSourceFrom));
                _item2.category = _cursor.getInt(_cursorIndexOfCategory);
                _item2.setAudioHash(_cursor.isNull(_cursorIndexOfAudioHash) ? null : _cursor.getString(_cursorIndexOfAudioHash));
                _item2.setUploadStatus(_cursor.getInt(_cursorIndexOfUploadStatus));
                _item2.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
                _item2.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                _item2.setValidPlayCount(_cursor.getInt(_cursorIndexOfValidPlayCount));
                _item2.setCompletePlayCount(_cursor.getInt(_cursorIndexOfCompletePlayCount));
                _item2.setTotalPlayTime(_cursor.getLong(_cursorIndexOfTotalPlayTime));
                _item2.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _item2.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item2.setRequestTimeStamp(_cursor.getLong(_cursorIndexOfRequestTimeStamp));
                _result.add(_item2);
            }
            // The list is empty when programIds is empty or nothing matches.
            return _result;
        } finally {
            // The cursor is closed and the pooled query returned in finally, on both normal and
            // exceptional exit.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports that this DAO depends on no extra classes. Collections.emptyList is immutable, so
     * callers cannot add to it.
     */
    public static List<Class<?>> getDependencyClasses() {
        return Collections.emptyList();
    }
}
