/*
 * Gives Room the monitoring database's open helper, table list and DAOs. The helper's delegate
 * creates the API-call table and the play table at schema version 1. Both tables begin with the
 * same upload columns (isUpload, uploadClock, failedCount, failedCode, failedMessage) before their
 * own fields. netDataDao and playDataDao each build their DAO once and pass it this database, so
 * both work through one helper. clearAllTables empties both tables in one transaction and compacts
 * the file.
 */
package com.zaltatro.ultimatetv.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zaltatro.ultimatetv.data.dao.MonitorNetDataDao;
import com.zaltatro.ultimatetv.data.dao.MonitorNetDataDaoImpl;
import com.zaltatro.ultimatetv.data.dao.MonitorPlayDataDao;
import com.zaltatro.ultimatetv.data.dao.MonitorPlayDataDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of MonitorDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MonitorDatabase_Impl extends MonitorDatabase {
    // Null until their getter first runs; volatile so the getter's unlocked read sees a fully
    // built DAO.
    private volatile MonitorNetDataDao _netDataDao;
    private volatile MonitorPlayDataDao _playDataDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Schema version 1; the builder registers no migrations, so a file at another version is
        // not converted.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // One row per API call under an AUTOINCREMENT id; requestTimeStamp, requestSize,
                // responseSize, delay and retry are INTEGER NOT NULL and need a value on every
                // insert.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MonitorNetData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isUpload` INTEGER NOT NULL, `uploadClock` INTEGER NOT NULL, `failedCount` INTEGER NOT NULL, `failedCode` INTEGER NOT NULL, `failedMessage` TEXT, `clientIp` TEXT, `serverIp` TEXT, `delay` INTEGER NOT NULL, `apn` TEXT, `errorType` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `requestTimeStamp` INTEGER NOT NULL, `requestSize` INTEGER NOT NULL, `responseSize` INTEGER NOT NULL, `retry` INTEGER NOT NULL, `api` TEXT)");
                // Play records share the id and upload columns with MonitorNetData; playClock is
                // TEXT, while startTime, endTime and playTime are INTEGER NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MonitorPlayData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isUpload` INTEGER NOT NULL, `uploadClock` INTEGER NOT NULL, `failedCount` INTEGER NOT NULL, `failedCode` INTEGER NOT NULL, `failedMessage` TEXT, `songId` TEXT, `duration` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `curPlayTime` INTEGER NOT NULL, `playTime` INTEGER NOT NULL, `api` TEXT, `sourceId` TEXT, `playClock` TEXT, `clientIp` TEXT, `playType` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `tryPlay` INTEGER NOT NULL, `playQuality` TEXT, `playApi` TEXT, `dataSource` TEXT)");
                // Room's own table, whose single row, id 42, holds the schema's identity hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aab013d6cdfc71a5826f316020b36f3f')");
            }

            // Used only on a destructive migration, which MonitorDatabase's builder does not
            // enable.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `MonitorNetData`");
                db.execSQL("DROP TABLE IF EXISTS `MonitorPlayData`");
                // mCallbacks stays null when the builder registered no callbacks, so each loop
                // here is guarded.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a new file.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Set before the tracker starts and before callbacks run, so a callback querying
                // this database finds it ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers; this schema defines none.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Marks the schema valid without inspecting any table.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d1c0ab3e7f24e1e8c1f3e6b3a9f0d21", "5d1c0ab3e7f24e1e8c1f3e6b3a9f0d21");
        // Takes the file name from config and opens nothing yet; the file opens on the first read
        // or write.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only writes to these two tables reach observers; no FTS shadow tables or views exist.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MonitorNetData", "MonitorPlayData");
    }

    @Override
    public void clearAllTables() {
        // MonitorDatabase's builder does not allow main-thread queries, so this throws
        // IllegalStateException when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or are rolled back together by endTransaction.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `MonitorNetData`");
            _db.execSQL("DELETE FROM `MonitorPlayData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Flushes the write-ahead log into the main file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when a caller still holds an
            // outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MonitorNetDataDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MonitorPlayDataDao.class, Collections.<Class<?>>emptyList());
        // Neither DAO needs a provided type converter.
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs for a version 1 schema.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations.
        return new ArrayList<Migration>();
    }

    // Unlocked check first, then a recheck under the lock on this database, so concurrent first
    // calls get one shared instance.
    @Override
    public MonitorNetDataDao netDataDao() {
        if (_netDataDao != null) {
            return _netDataDao;
        } else {
            synchronized (this) {
                if (_netDataDao == null) {
                    _netDataDao = new MonitorNetDataDaoImpl(this);
                }
                return _netDataDao;
            }
        }
    }

    // Same lazy pattern, sharing the lock on this database with netDataDao.
    @Override
    public MonitorPlayDataDao playDataDao() {
        if (_playDataDao != null) {
            return _playDataDao;
        } else {
            synchronized (this) {
                if (_playDataDao == null) {
                    _playDataDao = new MonitorPlayDataDaoImpl(this);
                }
                return _playDataDao;
            }
        }
    }
}
