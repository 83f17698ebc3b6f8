/*
 * Builds the SQLite side of the app database for Room: it creates the version-1 schema on first
 * open, registers the seven tables with the invalidation tracker, empties them on demand, and
 * lazily hands out one DAO of each kind. Room calls createOpenHelper and createInvalidationTracker
 * while the database is built. On each open the callback stores the live connection in mDatabase
 * and starts change tracking, which LiveData queries such as the album count depend on. Every DAO
 * receives this instance and runs its SQL through it, so all of them share its open helper and
 * transaction state.
 */
package com.zaltatro.android.auto.db;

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

import com.zaltatro.android.auto.db.dao.AlbumFavDao;
import com.zaltatro.android.auto.db.dao.AlbumFavDao_Impl;
import com.zaltatro.android.auto.db.dao.FavListDao;
import com.zaltatro.android.auto.db.dao.FavListDao_Impl;
import com.zaltatro.android.auto.db.dao.FavLongAudioDao;
import com.zaltatro.android.auto.db.dao.FavLongAudioDao_Impl;
import com.zaltatro.android.auto.db.dao.FavSongDao;
import com.zaltatro.android.auto.db.dao.FavSongDao_Impl;
import com.zaltatro.android.auto.db.dao.LocalMusicDao;
import com.zaltatro.android.auto.db.dao.LocalMusicDao_Impl;
import com.zaltatro.android.auto.db.dao.PlayHistoryDao;
import com.zaltatro.android.auto.db.dao.PlayHistoryDao_Impl;
import com.zaltatro.android.auto.db.dao.ProtocolContentDao;
import com.zaltatro.android.auto.db.dao.ProtocolContentDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of KugouAutoDatabase: the schema (version 1: tables ProtocolContent, LocalMusic, FavSong, FavListEntity, AlbumFavEntity, FavLongAudioEntity, PlayHistoryEntity) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KugouAutoDatabase_Impl extends KugouAutoDatabase {
    // Each DAO is created at most once, under the lock on this instance. volatile lets the
    // unlocked fast path in the getters see a fully built object.
    private volatile ProtocolContentDao _protocolContentDao;
    private volatile FavSongDao _favSongDao;
    private volatile FavListDao _favListDao;
    private volatile AlbumFavDao _albumFavDao;
    private volatile FavLongAudioDao _favLongAudioDao;
    private volatile PlayHistoryDao _playHistoryDao;
    private volatile LocalMusicDao _localMusicDao;

    // Wraps the schema delegate in a RoomOpenHelper and asks the builder's factory for the SQLite
    // helper. On each open, RoomOpenHelper compares the file's version with 1 and then creates,
    // migrates or just opens the database.
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate(1) sets schema version 1. Moving to 2 needs a Migration or a destructive
        // fallback on the builder, and the builder in KugouAutoDatabase sets neither, so Room
        // would refuse to open an upgraded file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // protocolType is the primary key, so each type holds one protocol text, and
                // inserting the same type again replaces it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProtocolContent` (`protocolType` TEXT NOT NULL, `protocol` TEXT, PRIMARY KEY(`protocolType`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LocalMusic` (`localMusicId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT, `folderPath` TEXT, `displayName` TEXT, `trackName` TEXT, `artistName` TEXT, `albumName` TEXT, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `hashValue` TEXT, `songInfo` TEXT)");
                // The unique index on filePath stops the same file path from being stored twice,
                // even though each row also has its own autoincrement id.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LocalMusic_filePath` ON `LocalMusic` (`filePath`)");
                // The FavSong DDL comes from a constant in FavSongDao_Impl. It must still create a
                // table named FavSong, because dropAllTables, clearAllTables and the invalidation
                // tracker refer to it by that name.
                db.execSQL(FavSongDao_Impl.CREATE_TABLE);
                db.execSQL("CREATE TABLE IF NOT EXISTS `PlayHistoryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT, `songName` TEXT, `type` INTEGER NOT NULL, `fromSource` TEXT, `playTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavListEntity` (`playlistId` TEXT NOT NULL, `userId` TEXT, `playlistExtraId` TEXT, `playlistName` TEXT, `updateTime` INTEGER NOT NULL, `createTime` TEXT, `sortOrder` INTEGER NOT NULL, `listType` INTEGER NOT NULL, PRIMARY KEY(`playlistId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `AlbumFavEntity` (`albumId` TEXT NOT NULL, `programId` TEXT, `total` INTEGER NOT NULL, `timestamp` TEXT, `favTime` INTEGER NOT NULL, PRIMARY KEY(`albumId`))");
                // The composite key allows one row per user and program pair, so the same program
                // can be stored once for each userId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavLongAudioEntity` (`userId` TEXT NOT NULL, `programId` TEXT NOT NULL, `total` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`userId`, `programId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash. On each later open, RoomOpenHelper reads it
                // back, compares it with the hash passed to the constructor below, and refuses to
                // open on a mismatch. The value here and both constructor arguments must stay
                // identical and change together whenever any CREATE statement changes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d2e0c7a41b9f3e86a17c4d09e2b7f51')");
            }

            // Room calls this for a destructive reset. It drops the same seven tables that
            // createAllTables builds and then tells each registered callback. A table added to
            // createAllTables needs its DROP here too, or it would survive the reset.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ProtocolContent`");
                db.execSQL("DROP TABLE IF EXISTS `LocalMusic`");
                db.execSQL("DROP TABLE IF EXISTS `FavSong`");
                db.execSQL("DROP TABLE IF EXISTS `PlayHistoryEntity`");
                db.execSQL("DROP TABLE IF EXISTS `FavListEntity`");
                db.execSQL("DROP TABLE IF EXISTS `AlbumFavEntity`");
                db.execSQL("DROP TABLE IF EXISTS `FavLongAudioEntity`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs only for a brand-new file, after createAllTables. It just forwards to the
            // builder's callbacks, and the null check covers a builder that adds none, as in
            // KugouAutoDatabase.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // mDatabase is set before tracking starts so that queries issued by callbacks find the
            // connection. internalInitInvalidationTracker prepares the tracker on this connection;
            // without it, LiveData such as AlbumFavDao_Impl.observeCount would not hear of writes.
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

            // Removes Room's full-text-search sync triggers before a migration rewrites tables.
            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // There is nothing to rebuild after a migration, as the schema declares no views and
            // no FTS tables.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d2e0c7a41b9f3e86a17c4d09e2b7f51", "5d2e0c7a41b9f3e86a17c4d09e2b7f51");
        // The file name comes from config.name, which is DB_NAME as set by the builder, and the
        // Room open callback is installed on it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    // Lists every table that observable queries may watch. The shadow-table and view maps are
    // empty because the schema has neither FTS tables nor views. Asking createLiveData to watch a
    // table missing from this list makes it throw.
    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ProtocolContent", "LocalMusic", "FavSong", "FavListEntity", "AlbumFavEntity", "FavLongAudioEntity", "PlayHistoryEntity");
    }

    // Empties every table in one transaction, then checkpoints the write-ahead log and compacts
    // the file. assertNotMainThread returns early when main-thread queries are allowed, which the
    // builder in KugouAutoDatabase turns on.
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is never reached and endTransaction
            // rolls back all seven, so the tables are not left half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ProtocolContent`");
            _db.execSQL("DELETE FROM `LocalMusic`");
            _db.execSQL("DELETE FROM `FavSong`");
            _db.execSQL("DELETE FROM `PlayHistoryEntity`");
            _db.execSQL("DELETE FROM `FavListEntity`");
            _db.execSQL("DELETE FROM `AlbumFavEntity`");
            _db.execSQL("DELETE FROM `FavLongAudioEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally, even after a failed delete. VACUUM cannot
            // run inside a transaction, so it is skipped while a caller still holds an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each DAO interface to the converter classes its implementation needs, for Room to check
    // against the converters the builder provides. AlbumFavDao_Impl and FavListDao_Impl report
    // none.
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ProtocolContentDao.class, ProtocolContentDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FavSongDao.class, FavSongDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FavListDao.class, FavListDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AlbumFavDao.class, AlbumFavDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FavLongAudioDao.class, FavLongAudioDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PlayHistoryDao.class, PlayHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LocalMusicDao.class, LocalMusicDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    // There are no auto migrations or specs: version 1 has nothing to migrate from.
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    // This is double-checked lazy creation. The unlocked read returns an existing DAO, and the
    // second check inside the lock stops two threads from each building one. The six getters below
    // follow the same pattern.
    @Override
    public ProtocolContentDao protocolDao() {
        if (_protocolContentDao != null) {
            return _protocolContentDao;
        } else {
            synchronized (this) {
                if (_protocolContentDao == null) {
                    _protocolContentDao = new ProtocolContentDao_Impl(this);
                }
                return _protocolContentDao;
            }
        }
    }

    @Override
    public FavSongDao getSongDao() {
        if (_favSongDao != null) {
            return _favSongDao;
        } else {
            synchronized (this) {
                if (_favSongDao == null) {
                    _favSongDao = new FavSongDao_Impl(this);
                }
                return _favSongDao;
            }
        }
    }

    @Override
    public FavListDao favListDao() {
        if (_favListDao != null) {
            return _favListDao;
        } else {
            synchronized (this) {
                if (_favListDao == null) {
                    _favListDao = new FavListDao_Impl(this);
                }
                return _favListDao;
            }
        }
    }

    @Override
    public AlbumFavDao programDao() {
        if (_albumFavDao != null) {
            return _albumFavDao;
        } else {
            synchronized (this) {
                if (_albumFavDao == null) {
                    _albumFavDao = new AlbumFavDao_Impl(this);
                }
                return _albumFavDao;
            }
        }
    }

    @Override
    public FavLongAudioDao longAudioDao() {
        if (_favLongAudioDao != null) {
            return _favLongAudioDao;
        } else {
            synchronized (this) {
                if (_favLongAudioDao == null) {
                    _favLongAudioDao = new FavLongAudioDao_Impl(this);
                }
                return _favLongAudioDao;
            }
        }
    }

    @Override
    public PlayHistoryDao playHistoryDao() {
        if (_playHistoryDao != null) {
            return _playHistoryDao;
        } else {
            synchronized (this) {
                if (_playHistoryDao == null) {
                    _playHistoryDao = new PlayHistoryDao_Impl(this);
                }
                return _playHistoryDao;
            }
        }
    }

    // A DAO added to KugouAutoDatabase needs a field above, a getter built like this one, and an
    // entry in getRequiredTypeConverters.
    @Override
    public LocalMusicDao localMusicDao() {
        if (_localMusicDao != null) {
            return _localMusicDao;
        } else {
            synchronized (this) {
                if (_localMusicDao == null) {
                    _localMusicDao = new LocalMusicDao_Impl(this);
                }
                return _localMusicDao;
            }
        }
    }
}
