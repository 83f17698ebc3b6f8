/*
 * Implements the Room database for song files at schema version 1, with the tables kgfile,
 * kgfiledownloadinfo, localsong and mvfile. The CREATE statements and the converter lists come
 * from constants and static methods of the DAO classes. The drop, delete and invalidation-tracker
 * lists, by contrast, spell the table names out as literals, so a rename must be made in both
 * places. The open helper's delegate creates or drops tables and passes lifecycle events to the
 * builder's callbacks. clearAllTables empties the four tables in one transaction, and each DAO
 * getter builds its DAO once per database instance.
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

import com.zaltatro.ultimatetv.data.dao.CacheSongDao;
import com.zaltatro.ultimatetv.data.dao.CacheSongDao_Impl;
import com.zaltatro.ultimatetv.data.dao.KGFileDao;
import com.zaltatro.ultimatetv.data.dao.KGFileDao_Impl;
import com.zaltatro.ultimatetv.data.dao.KGFileDownloadInfoDao;
import com.zaltatro.ultimatetv.data.dao.KGFileDownloadInfoDao_Impl;
import com.zaltatro.ultimatetv.data.dao.LocalSongDao;
import com.zaltatro.ultimatetv.data.dao.LocalSongDao_Impl;
import com.zaltatro.ultimatetv.data.dao.MvFileDao;
import com.zaltatro.ultimatetv.data.dao.MvFileDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of FileAppDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileAppDatabase_Impl extends FileAppDatabase {
    // Lazily built DAOs, one per getter. They are volatile so that the unlocked first read sees a
    // DAO that another thread has fully published.
    private volatile KGFileDao _kGFileDao;
    private volatile KGFileDownloadInfoDao _kGFileDownloadInfoDao;
    private volatile LocalSongDao _localSongDao;
    private volatile CacheSongDao _cacheSongDao;
    private volatile MvFileDao _mvFileDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // RoomOpenHelper compares version 1 with the file's user_version to choose between create,
        // open and upgrade.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Each DAO class owns the CREATE statement for its table. The table names typed
                // out in dropAllTables, clearAllTables and createInvalidationTracker must match
                // the tables these statements create.
                db.execSQL(KGFileDao_Impl.CREATE_TABLE);
                db.execSQL(KGFileDownloadInfoDao_Impl.CREATE_TABLE);
                db.execSQL(LocalSongDao_Impl.CREATE_TABLE);
                db.execSQL(MvFileDao_Impl.CREATE_TABLE);
                // Room's bookkeeping table. The hash written into row 42 on the next line must
                // stay equal to the two hash arguments passed to RoomOpenHelper, which checks them
                // on every later open.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aab013d6cdfc71a5826f316020b36f3f')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Drops the four tables on a destructive migration, after which RoomOpenHelper
                // calls createAllTables again. room_master_table stays, and its row is rewritten
                // by INSERT OR REPLACE.
                db.execSQL("DROP TABLE IF EXISTS `kgfile`");
                db.execSQL("DROP TABLE IF EXISTS `kgfiledownloadinfo`");
                db.execSQL("DROP TABLE IF EXISTS `localsong`");
                db.execSQL("DROP TABLE IF EXISTS `mvfile`");
                // Listeners hear of the destructive migration while the tables are gone, before
                // they are rebuilt.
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
                // Reports the schema as valid without reading any table, so an existing file that
                // differs from the DAO CREATE statements is not detected at open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "aab013d6cdfc71a5826f316020b36f3f", "aab013d6cdfc71a5826f316020b36f3f");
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
        // Observers can register only for these four names. Room rejects any other name, so they
        // must match what the DAO CREATE statements create.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "kgfile", "kgfiledownloadinfo", "localsong", "mvfile");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so either all the tables are emptied or a
            // failure rolls every one back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `kgfile`");
            _db.execSQL("DELETE FROM `kgfiledownloadinfo`");
            _db.execSQL("DELETE FROM `localsong`");
            _db.execSQL("DELETE FROM `mvfile`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. endTransaction commits or rolls back, then the FULL
            // checkpoint moves the write-ahead log into the main file, and its cursor is closed at
            // once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is not allowed inside a transaction, so it runs only when the caller has no
            // outer transaction open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO reports its own converter list through a static getRequiredConverters, so a
        // converter added to a DAO reaches this map without further edits. Room then checks that
        // every listed converter class was supplied on the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(KGFileDao.class, KGFileDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(KGFileDownloadInfoDao.class, KGFileDownloadInfoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LocalSongDao.class, LocalSongDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CacheSongDao.class, CacheSongDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MvFileDao.class, MvFileDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration specs exist at version 1.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto-migrations, so a version bump needs a Migration or a destructive
        // fallback on the builder.
        return new ArrayList<Migration>();
    }

    @Override
    public KGFileDao kgFileDao() {
        // Double-checked lazy creation under a lock on this database. The second null check keeps
        // two racing threads from each building a DAO, and the four getters below follow the same
        // pattern.
        if (_kGFileDao != null) {
            return _kGFileDao;
        } else {
            synchronized (this) {
                if (_kGFileDao == null) {
                    _kGFileDao = new KGFileDao_Impl(this);
                }
                return _kGFileDao;
            }
        }
    }

    @Override
    public KGFileDownloadInfoDao kgFileDownloadInfoDao() {
        if (_kGFileDownloadInfoDao != null) {
            return _kGFileDownloadInfoDao;
        } else {
            synchronized (this) {
                if (_kGFileDownloadInfoDao == null) {
                    _kGFileDownloadInfoDao = new KGFileDownloadInfoDao_Impl(this);
                }
                return _kGFileDownloadInfoDao;
            }
        }
    }

    @Override
    public LocalSongDao localSongDao() {
        if (_localSongDao != null) {
            return _localSongDao;
        } else {
            synchronized (this) {
                if (_localSongDao == null) {
                    _localSongDao = new LocalSongDao_Impl(this);
                }
                return _localSongDao;
            }
        }
    }

    @Override
    public CacheSongDao cacheSongDao() {
        if (_cacheSongDao != null) {
            return _cacheSongDao;
        } else {
            synchronized (this) {
                if (_cacheSongDao == null) {
                    _cacheSongDao = new CacheSongDao_Impl(this);
                }
                return _cacheSongDao;
            }
        }
    }

    @Override
    public MvFileDao mvFileDao() {
        if (_mvFileDao != null) {
            return _mvFileDao;
        } else {
            synchronized (this) {
                if (_mvFileDao == null) {
                    _mvFileDao = new MvFileDao_Impl(this);
                }
                return _mvFileDao;
            }
        }
    }
}
