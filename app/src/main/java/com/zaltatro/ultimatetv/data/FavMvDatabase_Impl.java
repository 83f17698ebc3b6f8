/*
 * Implements the Room database for favourite MVs at schema version 1. FavMvInfo stores each user's
 * favourite MVs per list version, and FavMvVersion stores a total for each user and version. The
 * open helper's delegate creates or drops both tables and passes lifecycle events to the builder's
 * callbacks. On open, it binds the connection and the invalidation tracker before those callbacks
 * run. clearAllTables empties both tables in one transaction and compacts the file, and each DAO
 * getter creates its DAO once per database instance.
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

import com.zaltatro.ultimatetv.data.dao.FavMvInfoDao;
import com.zaltatro.ultimatetv.data.dao.FavMvInfoDaoImpl;
import com.zaltatro.ultimatetv.data.dao.FavMvVersionDao;
import com.zaltatro.ultimatetv.data.dao.FavMvVersionDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of FavMvDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavMvDatabase_Impl extends FavMvDatabase {
    // Lazily built DAOs. They are volatile so that the unlocked read in each getter sees a DAO
    // that another thread has fully published.
    private volatile FavMvInfoDao _favMvInfoDao;
    private volatile FavMvVersionDao _favMvVersionDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 1 is the schema version RoomOpenHelper compares with the file's user_version to
        // decide between create, open and upgrade.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // favVersion is part of the key, so the same MV can be stored once for each
                // version of a user's list. userId and mvId are NOT NULL, so every row needs both.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavMvInfo` (`userId` TEXT NOT NULL, `mvId` TEXT NOT NULL, `mvName` TEXT, `singerName` TEXT, `mvImg` TEXT, `collectTime` TEXT, `favVersion` INTEGER NOT NULL, PRIMARY KEY(`userId`, `mvId`, `favVersion`))");
                // Holds one row per user and version, with total as a required integer stored
                // beside the version it belongs to.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavMvVersion` (`userId` TEXT NOT NULL, `favVersion` INTEGER NOT NULL, `total` INTEGER NOT NULL, PRIMARY KEY(`userId`, `favVersion`))");
                // Room's bookkeeping table, whose single row 42 holds the identity hash written on
                // the next line.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aab013d6cdfc71a5826f316020b36f3f')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Drops both tables on a destructive migration, after which RoomOpenHelper calls
                // createAllTables again. Listeners are told in between, while the tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `FavMvInfo`");
                db.execSQL("DROP TABLE IF EXISTS `FavMvVersion`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Called only for a brand-new file, right after createAllTables, so builder
                // callbacks can write initial rows here.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The base class gets the live connection, and the invalidation tracker is set up
                // on it, before any callback's onOpen runs.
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
                // No FTS tables are created here, so there are no sync triggers for this hook to
                // drop.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Reports the schema as valid without reading either table, so an existing file
                // whose columns differ from createAllTables is not detected here.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8e2f4c1b9a7d3e5f6c0b2a4d6e8f0a13", "8e2f4c1b9a7d3e5f6c0b2a4d6e8f0a13");
        // Builds the SQLite helper from the builder's factory with the configured file name and
        // the RoomOpenHelper above as its callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers can register only for these two names, which must match createAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavMvInfo", "FavMvVersion");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failure in the second rolls back the first.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `FavMvInfo`");
            _db.execSQL("DELETE FROM `FavMvVersion`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. The transaction ends, the FULL checkpoint moves the
            // write-ahead log into the main file, and its cursor is closed at once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is not allowed inside a transaction, so it runs only when no outer
            // transaction is open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Neither DAO needs a type converter, so both lists are empty.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(FavMvInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavMvVersionDao.class, Collections.<Class<?>>emptyList());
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
        // No auto-migrations exist, so a version bump needs a Migration or a destructive fallback
        // on the builder.
        return new ArrayList<Migration>();
    }

    @Override
    public FavMvInfoDao favMvInfoDao() {
        // Double-checked lazy creation under a lock on this database: the second null check keeps
        // two racing threads from building two DAOs.
        if (_favMvInfoDao != null) {
            return _favMvInfoDao;
        } else {
            synchronized (this) {
                if (_favMvInfoDao == null) {
                    _favMvInfoDao = new FavMvInfoDaoImpl(this);
                }
                return _favMvInfoDao;
            }
        }
    }

    @Override
    public FavMvVersionDao favMvVersionDao() {
        // Follows the same pattern, independently of favMvInfoDao, so fetching one DAO does not
        // build the other.
        if (_favMvVersionDao != null) {
            return _favMvVersionDao;
        } else {
            synchronized (this) {
                if (_favMvVersionDao == null) {
                    _favMvVersionDao = new FavMvVersionDaoImpl(this);
                }
                return _favMvVersionDao;
            }
        }
    }
}
