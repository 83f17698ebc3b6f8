/*
 * Gives Room the recent-sync database's open helper, table list and DAOs. At schema version 1 the
 * helper's delegate creates four tables: per-user local plays, per-user cloud rows, a merged list
 * with one row per song, and long-audio plays. The DAO getters create each implementation once and
 * pass it this database, so every DAO shares one helper and transaction state. recentSongLocalDao
 * and recentSongDao read and set the same field, so both return the same RecentSongLocalDaoImpl.
 * clearAllTables empties all four tables in one transaction, then compacts the file.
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

import com.zaltatro.ultimatetv.data.dao.RecentPlayAudioDao;
import com.zaltatro.ultimatetv.data.dao.RecentPlayAudioDaoImpl;
import com.zaltatro.ultimatetv.data.dao.RecentSongCloudDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongCloudDao_Impl;
import com.zaltatro.ultimatetv.data.dao.RecentSongLocalDaoImpl;
import com.zaltatro.ultimatetv.data.dao.RecentSongLocalDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongMergeDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongMergeDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of RecentSyncDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSyncDatabase_Impl extends RecentSyncDatabase {
    // Backs both recentSongLocalDao and recentSongDao; the other three fields each back one
    // getter. All start null and are set once under the lock on this database.
    private volatile RecentSongLocalDao _recentSongLocalDaoImpl;
    private volatile RecentSongCloudDao _recentSongCloudDao_Impl;
    private volatile RecentSongMergeDao _recentSongMergeDao_Impl;
    private volatile RecentPlayAudioDao _recentPlayAudioDaoImpl;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Schema version 1; no migrations are registered, so Room does not convert a file at
        // another version.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Runs for a new file only; IF NOT EXISTS tolerates tables already present.
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Only the AUTOINCREMENT id is unique, so one user's play of a song can appear in
                // several rows; playCount, opTime and deviceType come first, then the song fields.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSongLocal` (`playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `userId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `songExtraId` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `language` TEXT, `duration` INTEGER NOT NULL, `topicUrl` TEXT, `highestQuality` TEXT, `supportQuality` TEXT, `formSource` TEXT, `fromSourceId` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT)");
                // The composite key (userId, songId) allows one cloud row per song per user;
                // neither column is NOT NULL, and SQLite accepts nulls in such a key, where they
                // never clash.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recentsongcloud` (`userId` TEXT, `songId` TEXT, `songName` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMedium` TEXT, `mvId` TEXT, `isVipSong` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, `isUpload` INTEGER NOT NULL, PRIMARY KEY(`userId`, `songId`))");
                // Keyed on songId alone with no userId column, so the merged list has one row per
                // song; it joins the song detail columns with the cloud fields playCount, opTime,
                // action, deviceType and devicesInfo.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recentsongmerge` (`songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `songExtraId` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `language` TEXT, `duration` INTEGER NOT NULL, `topicUrl` TEXT, `highestQuality` TEXT, `supportQuality` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, PRIMARY KEY(`songId`))");
                // Long-audio plays under an AUTOINCREMENT id with no unique column; playPosition,
                // audioIndex, lastPlayTime and the uploadStatus and deleteStatus flags are INTEGER
                // NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentPlayAudio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `programId` TEXT, `programName` TEXT, `singerName` TEXT, `programImg` TEXT, `programImgSizable` TEXT, `total` INTEGER NOT NULL, `specialTag` INTEGER NOT NULL, `tagId` TEXT, `songId` TEXT, `songName` TEXT, `duration` INTEGER NOT NULL, `lastPlayTime` INTEGER NOT NULL, `playPosition` INTEGER NOT NULL, `audioIndex` INTEGER NOT NULL, `feeType` INTEGER NOT NULL, `userId` TEXT, `isFollow` INTEGER NOT NULL, `sourceFrom` INTEGER NOT NULL, `extSourceFrom` INTEGER NOT NULL, `category` INTEGER NOT NULL, `audioHash` TEXT, `uploadStatus` INTEGER NOT NULL, `deleteStatus` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `validPlayCount` INTEGER NOT NULL, `completePlayCount` INTEGER NOT NULL, `totalPlayTime` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `requestTimeStamp` INTEGER NOT NULL)");
                // Room's table for the identity hash, in row 42; the value written below equals
                // the hash passed to RoomOpenHelper, which compares the two on each open.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec95e31c9216c40c5c40fa5e1fcc9619')");
            }

            // Called only on a destructive migration, which RecentSyncDatabase's builder does not
            // enable.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RecentSongLocal`");
                // SQLite ignores case in table names, so the lower-case names here and in the
                // tracker refer to the same tables however a query spells them.
                db.execSQL("DROP TABLE IF EXISTS `recentsongcloud`");
                db.execSQL("DROP TABLE IF EXISTS `recentsongmerge`");
                db.execSQL("DROP TABLE IF EXISTS `RecentPlayAudio`");
                // mCallbacks is null when the builder added no callbacks, hence the guard in each
                // hook.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables, with every table in place.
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
                // Must be set and the tracker started before callbacks, so a callback that queries
                // through this database finds it ready.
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
                // Drops Room's FTS sync triggers; this schema creates none.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Reports the schema valid without reading any table; the open check relies on
                // version and identity hash alone.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ec95e31c9216c40c5c40fa5e1fcc9619", "ec95e31c9216c40c5c40fa5e1fcc9619");
        // Only the name and callback come from config; the file opens on the first read or write,
        // not here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Writes to these four tables notify observers; both maps stay empty because there are no
        // FTS shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentSongLocal", "recentsongcloud", "recentsongmerge", "RecentPlayAudio");
    }

    @Override
    public void clearAllTables() {
        // RecentSyncDatabase's builder allows main-thread queries, so this passes on any thread,
        // and the VACUUM below then blocks that thread for the whole rebuild.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together; if any DELETE throws, setTransactionSuccessful is
            // skipped and endTransaction rolls them all back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `RecentSongLocal`");
            _db.execSQL("DELETE FROM `recentsongcloud`");
            _db.execSQL("DELETE FROM `recentsongmerge`");
            _db.execSQL("DELETE FROM `RecentPlayAudio`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction must end first, because the checkpoint and VACUUM below run outside
            // it.
            super.endTransaction();
            // The FULL checkpoint writes the log's pages into the main file before it is rebuilt.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is rejected inside a transaction, so it is skipped while a caller holds an
            // outer one; the rows are deleted either way.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecentSongLocalDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentSongCloudDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentSongMergeDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RecentPlayAudioDao.class, Collections.<Class<?>>emptyList());
        // None of the four DAOs needs a provided type converter, so Room asks the builder for
        // none.
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs, the schema having only version 1.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations.
        return new ArrayList<Migration>();
    }

    @Override
    public RecentSongLocalDao recentSongLocalDao() {
        // The unlocked check returns a DAO already built; otherwise the lock on this database is
        // taken and the field checked again, so racing first calls share one instance.
        if (_recentSongLocalDaoImpl != null) {
            return _recentSongLocalDaoImpl;
        } else {
            synchronized (this) {
                if (_recentSongLocalDaoImpl == null) {
                    _recentSongLocalDaoImpl = new RecentSongLocalDaoImpl(this);
                }
                return _recentSongLocalDaoImpl;
            }
        }
    }

    // Uses the same field and lock as recentSongLocalDao, so whichever is called first creates the
    // instance the other then returns.
    @Override
    public RecentSongLocalDao recentSongDao() {
        if (_recentSongLocalDaoImpl != null) {
            return _recentSongLocalDaoImpl;
        } else {
            synchronized (this) {
                if (_recentSongLocalDaoImpl == null) {
                    _recentSongLocalDaoImpl = new RecentSongLocalDaoImpl(this);
                }
                return _recentSongLocalDaoImpl;
            }
        }
    }

    // Same lazy pattern for the cloud DAO.
    @Override
    public RecentSongCloudDao recentSongCloudDao() {
        if (_recentSongCloudDao_Impl != null) {
            return _recentSongCloudDao_Impl;
        } else {
            synchronized (this) {
                if (_recentSongCloudDao_Impl == null) {
                    _recentSongCloudDao_Impl = new RecentSongCloudDao_Impl(this);
                }
                return _recentSongCloudDao_Impl;
            }
        }
    }

    // Same lazy pattern for the merge DAO.
    @Override
    public RecentSongMergeDao recentSongMergeDao() {
        if (_recentSongMergeDao_Impl != null) {
            return _recentSongMergeDao_Impl;
        } else {
            synchronized (this) {
                if (_recentSongMergeDao_Impl == null) {
                    _recentSongMergeDao_Impl = new RecentSongMergeDao_Impl(this);
                }
                return _recentSongMergeDao_Impl;
            }
        }
    }

    // Same lazy pattern for the long-audio DAO, under the same lock as the other getters.
    @Override
    public RecentPlayAudioDao recentPlayAudioDao() {
        if (_recentPlayAudioDaoImpl != null) {
            return _recentPlayAudioDaoImpl;
        } else {
            synchronized (this) {
                if (_recentPlayAudioDaoImpl == null) {
                    _recentPlayAudioDaoImpl = new RecentPlayAudioDaoImpl(this);
                }
                return _recentPlayAudioDaoImpl;
            }
        }
    }
}
