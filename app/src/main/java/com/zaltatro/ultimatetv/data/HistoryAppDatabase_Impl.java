/*
 * Gives Room the history database's open helper, table list and DAOs. The RoomOpenHelper delegate
 * built in createOpenHelper creates the four history tables on a new file at schema version 1. On
 * every open it points mDatabase at the file and starts change tracking before user callbacks run.
 * Each DAO getter builds its implementation once and passes it this database, so all DAOs share
 * one helper and one transaction state. clearAllTables empties every table in a single
 * transaction, then compacts the file.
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

import com.zaltatro.ultimatetv.data.dao.RecentMvDao;
import com.zaltatro.ultimatetv.data.dao.RecentMvDao_Impl;
import com.zaltatro.ultimatetv.data.dao.RecentPlaylistDao;
import com.zaltatro.ultimatetv.data.dao.RecentPlaylistDaoImpl;
import com.zaltatro.ultimatetv.data.dao.RecentResourceInfoDao;
import com.zaltatro.ultimatetv.data.dao.RecentResourceInfoDaoImpl;
import com.zaltatro.ultimatetv.data.dao.RecentSongDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of HistoryAppDatabase: the schema (version 1: RecentSong, RecentMv, RecentResourceInfo, RecentPlaylist) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryAppDatabase_Impl extends HistoryAppDatabase {
    // Each DAO field starts null and is set once by its getter; volatile lets the getter's
    // unlocked first check see a DAO that another thread has fully built.
    private volatile RecentSongDao _recentSongDao_Impl;
    private volatile RecentMvDao _recentMvDao_Impl;
    private volatile RecentResourceInfoDao _recentResourceInfoDaoImpl;
    private volatile RecentPlaylistDao _recentPlaylistDaoImpl;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate(1) sets the schema version; with no migrations on the builder, Room refuses a
        // file at any other version instead of converting it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Runs for a new file only; IF NOT EXISTS keeps it from failing where a table is
            // already present.
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The AUTOINCREMENT id is the only key and no column is unique, so one songId can
                // fill several rows; each INTEGER NOT NULL column must get a value on insert.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `highestQuality` TEXT, `supportQuality` TEXT, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT)");
                // mvId is the key, so each MV has at most one row; the key is TEXT without NOT
                // NULL, which SQLite still lets hold a null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMv` (`mvId` TEXT, `mvName` TEXT, `singerName` TEXT, `playedTime` INTEGER NOT NULL, PRIMARY KEY(`mvId`))");
                // Keyed on resourceId the same way, one row per resource.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentResourceInfo` (`resourceId` TEXT, `resourceType` TEXT, `resourceName` TEXT, `resourcePic` TEXT, `singerName` TEXT, `playedTime` INTEGER NOT NULL, PRIMARY KEY(`resourceId`))");
                // One row per playlistId; updateTime and createTime are stored as TEXT while
                // playedTime is an INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentPlaylist` (`playlistId` TEXT, `playlistName` TEXT, `picImg` TEXT, `playlistExtraId` TEXT, `updateTime` TEXT, `createTime` TEXT, `total` INTEGER NOT NULL, `intro` TEXT, `playCount` INTEGER NOT NULL, `authorName` TEXT, `playedTime` INTEGER NOT NULL, PRIMARY KEY(`playlistId`))");
                // Room's own table: row 42 holds the identity hash, which RoomOpenHelper compares
                // on each open with the hash given to its constructor below, so the two must stay
                // equal.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0e7a4f2c1d4e8a9f3b6c2d1e0a7f44')");
            }

            // Called only on a destructive migration, which HistoryAppDatabase's builder does not
            // enable; it removes every table, then lets the callbacks react.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecentSong`");
                db.execSQL("DROP TABLE IF EXISTS `RecentMv`");
                db.execSQL("DROP TABLE IF EXISTS `RecentResourceInfo`");
                db.execSQL("DROP TABLE IF EXISTS `RecentPlaylist`");
                // mCallbacks is null when no callback was added to the builder, hence the check
                // here and in onCreate and onOpen.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables, so callbacks already find the tables in place.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // mDatabase and the invalidation tracker must be ready before callbacks run, so a
            // callback that queries through this database finds it usable and its writes reach
            // observers.
            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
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
                // Drops Room's FTS content-sync triggers, of which this schema creates none.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // No triggers or views exist to rebuild after a migration.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Reports the schema valid without reading any table, so the open check rests only
                // on the version and the identity hash.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5b0e7a4f2c1d4e8a9f3b6c2d1e0a7f44", "5b0e7a4f2c1d4e8a9f3b6c2d1e0a7f44");
        // Only the file name and the callback come from config here; the helper opens the file on
        // its first read or write request, not now.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Writes to these tables notify observers; both maps are empty because there are no FTS
        // shadow tables or views. A table missing here would never trigger a refresh.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentSong", "RecentMv", "RecentResourceInfo", "RecentPlaylist");
    }

    @Override
    public void clearAllTables() {
        // Room's check returns at once when allowMainThreadQueries was set, as
        // HistoryAppDatabase's builder does, so this call works on any thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together: setTransactionSuccessful is reached only if every
            // DELETE succeeds, otherwise endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `RecentSong`");
            _db.execSQL("DELETE FROM `RecentMv`");
            _db.execSQL("DELETE FROM `RecentResourceInfo`");
            _db.execSQL("DELETE FROM `RecentPlaylist`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint moves the log's pages into the main file before VACUUM rebuilds
            // it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds
            // an outer one; the rows are gone either way.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecentSongDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentMvDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentResourceInfoDao.class, Collections.<Class<?>>emptyList());
        // Room checks at start that the builder supplied each provided converter listed per DAO;
        // only RecentPlaylistDao's list comes from its implementation, the rest are empty.
        _typeConvertersMap.put(RecentPlaylistDao.class, RecentPlaylistDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs, matching a schema that has only version 1.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations either, for the same reason.
        return new ArrayList<Migration>();
    }

    // The unlocked check returns a DAO already built; otherwise the lock on this database is taken
    // and the field checked again, so threads racing on the first call still share one instance.
    // All four getters use this pattern.
    @Override
    public RecentSongDao songDao() {
        if (_recentSongDao_Impl != null) {
            return _recentSongDao_Impl;
        } else {
            synchronized (this) {
                if (_recentSongDao_Impl == null) {
                    _recentSongDao_Impl = new RecentSongDao_Impl(this);
                }
                return _recentSongDao_Impl;
            }
        }
    }

    @Override
    public RecentMvDao mvDao() {
        if (_recentMvDao_Impl != null) {
            return _recentMvDao_Impl;
        } else {
            synchronized (this) {
                if (_recentMvDao_Impl == null) {
                    _recentMvDao_Impl = new RecentMvDao_Impl(this);
                }
                return _recentMvDao_Impl;
            }
        }
    }

    @Override
    public RecentResourceInfoDao resourceInfoDao() {
        if (_recentResourceInfoDaoImpl != null) {
            return _recentResourceInfoDaoImpl;
        } else {
            synchronized (this) {
                if (_recentResourceInfoDaoImpl == null) {
                    _recentResourceInfoDaoImpl = new RecentResourceInfoDaoImpl(this);
                }
                return _recentResourceInfoDaoImpl;
            }
        }
    }

    @Override
    public RecentPlaylistDao recentPlaylistDao() {
        if (_recentPlaylistDaoImpl != null) {
            return _recentPlaylistDaoImpl;
        } else {
            synchronized (this) {
                if (_recentPlaylistDaoImpl == null) {
                    _recentPlaylistDaoImpl = new RecentPlaylistDaoImpl(this);
                }
                return _recentPlaylistDaoImpl;
            }
        }
    }
}
