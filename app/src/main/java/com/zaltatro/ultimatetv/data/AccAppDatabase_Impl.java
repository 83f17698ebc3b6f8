/*
 * Implements the Room database that holds accompaniments, a to-sing queue, sung history, per-user
 * favourite accompaniments and song descriptions, in five tables at schema version 1.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates or drops those tables and passes
 * create, open and destructive-migration events to the callbacks registered on the builder. On
 * open, the delegate binds the connection to the base class and to the invalidation tracker, whose
 * table list must name the same five tables. clearAllTables empties every table in one transaction
 * and then compacts the file. Each DAO getter builds its DAO once per database instance under a
 * lock on this object and reuses it afterwards.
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

import com.zaltatro.ultimatetv.data.dao.AccSungDao;
import com.zaltatro.ultimatetv.data.dao.AccSungDaoImpl;
import com.zaltatro.ultimatetv.data.dao.AccToSingDao;
import com.zaltatro.ultimatetv.data.dao.AccToSingDaoImpl;
import com.zaltatro.ultimatetv.data.dao.AccompanimentInfoDao;
import com.zaltatro.ultimatetv.data.dao.AccompanimentInfoDao_Impl;
import com.zaltatro.ultimatetv.data.dao.FavAccDao;
import com.zaltatro.ultimatetv.data.dao.FavAccDao_Impl;
import com.zaltatro.ultimatetv.data.dao.SongDescDao;
import com.zaltatro.ultimatetv.data.dao.SongDescInfoDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AccAppDatabase: the schema (version 1) and the DAOs it hands out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccAppDatabase_Impl extends AccAppDatabase {
    // Lazily built DAOs, one per getter. They are volatile so that the unlocked first read in a
    // getter sees a DAO that another thread has fully published.
    private volatile AccompanimentInfoDao _accompanimentInfoDao_Impl;
    private volatile FavAccDao _favAccDao_Impl;
    private volatile AccToSingDao _accToSingDao_Impl;
    private volatile AccSungDao _accSungDao_Impl;
    // Both getSongDescDao and songDescInfoDao read and fill this one field.
    private volatile SongDescDao _songDescInfoDaoImpl;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // RoomOpenHelper compares version 1 with the file's user_version to choose between create,
        // open and upgrade. It also checks the two equal hash strings passed at the end against
        // the row that createAllTables writes into room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Accompaniment rows are keyed by accId. IF NOT EXISTS makes the statement
                // harmless on a file that already has the table. Nothing checks these columns when
                // the file opens (see onValidateSchema), so they must match, name for name, what
                // the DAO statements read and write.
                db.execSQL("CREATE TABLE IF NOT EXISTS `accompanimentinfo` (`accId` TEXT, `songName` TEXT, `singerName` TEXT, `singerId` TEXT, `albumURL` TEXT, `albumURLLarge` TEXT, `url` TEXT, `duration` INTEGER NOT NULL, `bitRate` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `hasOriginal` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `hasPitch` INTEGER NOT NULL, `hQ` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `adjust` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `localPath` TEXT, `hqLocalPath` TEXT, `localFileSize` INTEGER NOT NULL, `hqLocalFileSize` INTEGER NOT NULL, `trialLeft` INTEGER NOT NULL, `freeToken` TEXT, `freeTokenExpire` TEXT, `formSource` TEXT, `fromSourceId` TEXT, `accAdjustVolume` REAL NOT NULL, `originAdjustVolume` REAL NOT NULL, `deviceMediaAssets` INTEGER NOT NULL, PRIMARY KEY(`accId`))");
                // Because of the AUTOINCREMENT id, every insert gets a new row and accId carries
                // no unique constraint. The same accompaniment can therefore be queued more than
                // once, each time with its own orderTime.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AccToSing` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accId` TEXT, `orderTime` INTEGER NOT NULL)");
                // Sung history keeps one row per accId, and here the key column is NOT NULL. It
                // carries the accompaniment columns plus sungTime. Two flags are named isHQ and
                // isDeviceMediaAssets here but hQ and deviceMediaAssets in accompanimentinfo, so
                // code that copies rows between the tables must map them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AccSung` (`sungTime` INTEGER NOT NULL, `accId` TEXT NOT NULL, `songName` TEXT, `singerName` TEXT, `singerId` TEXT, `albumURL` TEXT, `albumURLLarge` TEXT, `url` TEXT, `duration` INTEGER NOT NULL, `bitRate` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `hasOriginal` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `hasPitch` INTEGER NOT NULL, `isHQ` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `adjust` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `localPath` TEXT, `hqLocalPath` TEXT, `localFileSize` INTEGER NOT NULL, `hqLocalFileSize` INTEGER NOT NULL, `trialLeft` INTEGER NOT NULL, `freeToken` TEXT, `freeTokenExpire` TEXT, `formSource` TEXT, `fromSourceId` TEXT, `accAdjustVolume` REAL NOT NULL, `originAdjustVolume` REAL NOT NULL, `isDeviceMediaAssets` INTEGER NOT NULL, PRIMARY KEY(`accId`))");
                // The composite key (userId, accId) allows one favourite row per user per
                // accompaniment. The same accId can be a favourite of several users.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavAccInfo` (`userId` TEXT, `accId` TEXT, `songName` TEXT, `singerName` TEXT, `addTime` TEXT, `playlistId` TEXT, PRIMARY KEY(`userId`, `accId`))");
                // Song descriptions are keyed by songId. The base level and each quality suffix
                // (Hq, Sq, Pq, Vq, Mq, DolbySq, Aq, Tq, Mtq, Vcq) have four columns: a URL, a
                // backup URL with the Bk suffix, a size and a hash. Adding a level therefore means
                // adding all four columns here and in the DAO.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SongDescInfo` (`songId` TEXT, `songName` TEXT, `singerName` TEXT, `tryUrl` TEXT, `songUrl` TEXT, `songUrlHq` TEXT, `songUrlSq` TEXT, `songUrlPq` TEXT, `songUrlVq` TEXT, `songUrlMq` TEXT, `songUrlDolbySq` TEXT, `songUrlAq` TEXT, `songUrlTq` TEXT, `songUrlMtq` TEXT, `songUrlVcq` TEXT, `tryUrlBk` TEXT, `songUrlBk` TEXT, `songUrlHqBk` TEXT, `songUrlSqBk` TEXT, `songUrlPqBk` TEXT, `songUrlVqBk` TEXT, `songUrlMqBk` TEXT, `songUrlDolbySqBk` TEXT, `songUrlAqBk` TEXT, `songUrlTqBk` TEXT, `songUrlMtqBk` TEXT, `songUrlVcqBk` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `songSizePq` INTEGER NOT NULL, `songSizeVq` INTEGER NOT NULL, `songSizeMq` INTEGER NOT NULL, `songSizeDolbySq` INTEGER NOT NULL, `songSizeAq` INTEGER NOT NULL, `songSizeTq` INTEGER NOT NULL, `songSizeMtq` INTEGER NOT NULL, `songSizeVcq` INTEGER NOT NULL, `songHash` TEXT, `songHashHq` TEXT, `songHashSq` TEXT, `songHashPq` TEXT, `songHashVq` TEXT, `songHashMq` TEXT, `songHashDolbySq` TEXT, `songHashAq` TEXT, `songHashTq` TEXT, `songHashMtq` TEXT, `songHashVcq` TEXT, `duration` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `trySize` INTEGER NOT NULL, `tryBeginPos` INTEGER NOT NULL, `tryEndPos` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `isVipUser` TEXT, `isVipSong` TEXT, `singerId` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `mvId` TEXT, `isLongAudio` INTEGER NOT NULL, `failProcess` INTEGER NOT NULL, `songSupportQuality` TEXT, `vipConfigStr` TEXT, `whiteListQualityStr` TEXT, `hasAccompany` INTEGER NOT NULL, PRIMARY KEY(`songId`))");
                // This is Room's bookkeeping table. Row 42 holds the identity hash that
                // RoomOpenHelper checks on every later open, so the literal on the next line must
                // stay equal to the two hash arguments passed to the RoomOpenHelper constructor.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a82b97ee64fc019e742eeb4ab036270f')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Called on a destructive migration, after which RoomOpenHelper calls
                // createAllTables again. room_master_table is not dropped, because createAllTables
                // rewrites its row with INSERT OR REPLACE. No table references another, so the
                // drop order carries no constraint.
                db.execSQL("DROP TABLE IF EXISTS `accompanimentinfo`");
                db.execSQL("DROP TABLE IF EXISTS `AccToSing`");
                db.execSQL("DROP TABLE IF EXISTS `AccSung`");
                db.execSQL("DROP TABLE IF EXISTS `FavAccInfo`");
                db.execSQL("DROP TABLE IF EXISTS `SongDescInfo`");
                // Listeners hear of the destructive migration after the tables are gone and before
                // createAllTables rebuilds them.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Called only for a brand-new file, right after createAllTables. This is the point
                // where builder callbacks can write initial rows.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Order matters here: the base class gets the live connection in mDatabase, and
                // the invalidation tracker is set up on it, before any callback's onOpen is
                // called.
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
                // Room's pre-migration hook. createAllTables creates no FTS tables, so there are
                // no sync triggers for it to remove.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Left empty because no triggers or helper tables need restoring after a migration.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Reports the schema as valid without reading any table. A difference between the
                // CREATE statements above and an existing file is therefore not detected at open,
                // and only the identity hash guards the layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a82b97ee64fc019e742eeb4ab036270f", "a82b97ee64fc019e742eeb4ab036270f");
        // The factory from the builder's configuration builds the SQLite helper with the
        // configured file name and with the RoomOpenHelper above as its callback. All create,
        // upgrade and open events therefore go through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These are the table names observers may register for. They must match the names in
        // createAllTables exactly, because Room rejects an observer on a name that is not listed
        // here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "accompanimentinfo", "AccToSing", "AccSung", "FavAccInfo", "SongDescInfo");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since the
        // deletes and the VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction. Either every table is emptied or, if a
            // statement throws, the rollback leaves all of them as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `accompanimentinfo`");
            _db.execSQL("DELETE FROM `AccToSing`");
            _db.execSQL("DELETE FROM `AccSung`");
            _db.execSQL("DELETE FROM `FavAccInfo`");
            _db.execSQL("DELETE FROM `SongDescInfo`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. endTransaction commits or rolls back, then the FULL
            // checkpoint copies the write-ahead log into the main file. The checkpoint's cursor is
            // closed at once because none of its rows are needed.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller wrapped
            // this call in an outer transaction. Otherwise it shrinks the file after the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the type converters it needs. Every list is empty, so the builder does
        // not have to supply any converter for this database.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AccompanimentInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(AccToSingDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(AccSungDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavAccDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SongDescDao.class, Collections.<Class<?>>emptyList());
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
        // There are no auto-migrations, so moving past version 1 needs a Migration given to the
        // builder or a destructive fallback.
        return new ArrayList<Migration>();
    }

    @Override
    public AccompanimentInfoDao getAccompanimentDao() {
        // Double-checked lazy creation. The unlocked read serves every call after the first, and
        // the second check under the lock keeps two racing threads from each building a DAO. Every
        // getter below follows the same pattern.
        if (_accompanimentInfoDao_Impl != null) {
            return _accompanimentInfoDao_Impl;
        } else {
            synchronized (this) {
                if (_accompanimentInfoDao_Impl == null) {
                    _accompanimentInfoDao_Impl = new AccompanimentInfoDao_Impl(this);
                }
                return _accompanimentInfoDao_Impl;
            }
        }
    }

    @Override
    public AccToSingDao getAccToSingDao() {
        if (_accToSingDao_Impl != null) {
            return _accToSingDao_Impl;
        } else {
            synchronized (this) {
                if (_accToSingDao_Impl == null) {
                    _accToSingDao_Impl = new AccToSingDaoImpl(this);
                }
                return _accToSingDao_Impl;
            }
        }
    }

    @Override
    public AccSungDao getAccSungDao() {
        if (_accSungDao_Impl != null) {
            return _accSungDao_Impl;
        } else {
            synchronized (this) {
                if (_accSungDao_Impl == null) {
                    _accSungDao_Impl = new AccSungDaoImpl(this);
                }
                return _accSungDao_Impl;
            }
        }
    }

    @Override
    public FavAccDao getFavAccDao() {
        if (_favAccDao_Impl != null) {
            return _favAccDao_Impl;
        } else {
            synchronized (this) {
                if (_favAccDao_Impl == null) {
                    _favAccDao_Impl = new FavAccDao_Impl(this);
                }
                return _favAccDao_Impl;
            }
        }
    }

    @Override
    public SongDescDao getSongDescDao() {
        if (_songDescInfoDaoImpl != null) {
            return _songDescInfoDaoImpl;
        } else {
            synchronized (this) {
                if (_songDescInfoDaoImpl == null) {
                    _songDescInfoDaoImpl = new SongDescInfoDaoImpl(this);
                }
                return _songDescInfoDaoImpl;
            }
        }
    }

    // Returns the same SongDescInfoDaoImpl as getSongDescDao, because both getters read and fill
    // one field. Whichever getter is called first creates the instance.
    @Override
    public SongDescDao songDescInfoDao() {
        if (_songDescInfoDaoImpl != null) {
            return _songDescInfoDaoImpl;
        } else {
            synchronized (this) {
                if (_songDescInfoDaoImpl == null) {
                    _songDescInfoDaoImpl = new SongDescInfoDaoImpl(this);
                }
                return _songDescInfoDaoImpl;
            }
        }
    }
}
