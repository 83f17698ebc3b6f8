/*
 * Implements CollectDatabase on top of Room: createOpenHelper builds an open helper whose delegate
 * creates the CollectData table and Room's master table at schema version 1. RoomOpenHelper calls
 * the delegate's createAllTables and onCreate for a new file and onOpen on every open. The
 * invalidation tracker watches only CollectData. clearAllTables empties that table, and dao lazily
 * creates a single CollectDataDaoImpl for each database instance.
 */
package com.zaltatro.ultimatetv.datacollect;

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

import com.zaltatro.ultimatetv.datacollect.dao.CollectDataDao;
import com.zaltatro.ultimatetv.datacollect.dao.CollectDataDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of CollectDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectDatabase_Impl extends CollectDatabase {
    // volatile so the double-checked creation in dao() publishes a fully built DAO to other
    // threads.
    private volatile CollectDataDao _collectDataDaoImpl;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 1 is compared with the version stored in the database file; a file with a
        // different version takes Room's migration path rather than opening directly.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // _id is AUTOINCREMENT, so SQLite never reuses the ids of deleted rows. time,
                // first_post_time and lastsent_begin_id are NOT NULL, so every insert must supply
                // them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CollectData` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `data` BLOB, `business` TEXT, `time` INTEGER NOT NULL, `first_post_time` INTEGER NOT NULL, `lastsent_begin_id` INTEGER NOT NULL, `app_version` TEXT, `page_path` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This stored hash must equal the identity hash passed to RoomOpenHelper below, or
                // Room refuses to open the file because it cannot verify the schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af5966c3eccfc8559db5cf85207f120f')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The table is dropped first, and only then are the callbacks told about the
                // destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `CollectData`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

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
                // mDatabase is set before the invalidation tracker is initialised and before the
                // callbacks run, so both already work with the opened database.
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
                // Removes Room's FTS sync triggers before a migration; this schema has no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Always reports the schema as valid without checking columns, so an existing
                // CollectData table is accepted whatever its shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "af5966c3eccfc8559db5cf85207f120f", "af5966c3eccfc8559db5cf85207f120f");
        // config.name carries the file name given to Room.databaseBuilder, so the helper opens
        // that same file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables exist, so only writes to CollectData notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CollectData");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits inside a transaction. The finally block then ends it, checkpoints
            // the WAL, and runs VACUUM only outside a transaction, since SQLite cannot vacuum
            // inside one.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CollectData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters, so it maps to an empty list.
        _typeConvertersMap.put(CollectDataDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public CollectDataDao dao() {
        // The fast path reads the volatile field without locking; the synchronized block ensures
        // that only one DAO is ever created, even when threads race.
        if (_collectDataDaoImpl != null) {
            return _collectDataDaoImpl;
        } else {
            synchronized (this) {
                if (_collectDataDaoImpl == null) {
                    _collectDataDaoImpl = new CollectDataDaoImpl(this);
                }
                return _collectDataDaoImpl;
            }
        }
    }
}
