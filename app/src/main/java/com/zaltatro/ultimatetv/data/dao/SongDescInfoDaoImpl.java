/*
 * Stores SongDescInfo records in the SQLite table SongDescInfo through the Room persistence
 * library and copies every column to and from the entity's accessors. The constructor builds five
 * statement holders on one RoomDatabase. The write methods pass an entity, or a playableCode and
 * songId pair, to one of those holders inside a transaction. The read methods take a pooled
 * RoomSQLiteQuery, run it through DBUtil.query and copy the cursor columns into new entities. The
 * INSERT column list, the UPDATE SET list, both bind methods and the four readers share one column
 * order, so they must change together. Each database method calls assertNotSuspendingTransaction
 * before it touches the database.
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

import com.zaltatro.ultimatetv.data.entity.SongDescInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SongDescDao against a single RoomDatabase. All fields are final and set once in the
 * constructor. The only resources that move are the pooled statements and queries, and each method
 * acquires and releases them within its own call, so no method leaves anything held for a later
 * one.
 */
public final class SongDescInfoDaoImpl implements SongDescDao {
    /**
     * The database that every statement and query here runs against. It also supplies the
     * beginTransaction, setTransactionSuccessful and endTransaction calls that wrap each write.
     */
    private final RoomDatabase __db;
    /**
     * Deletes one row per entity and matches only on songId. The adapter ignores every other field
     * of the entity it is given.
     */
    private final EntityDeletionOrUpdateAdapter<SongDescInfo> __deletionAdapterOfSongDescInfo;
    /**
     * Writes a whole entity with INSERT OR REPLACE. If the new row clashes with a stored row on a
     * uniqueness constraint, SQLite removes the stored row and keeps the new one instead of
     * failing. An insert of an already stored key therefore behaves like an overwrite.
     */
    private final EntityInsertionAdapter<SongDescInfo> __insertionAdapterOfSongDescInfo;
    /**
     * A shared compiled statement that empties the table. acquire and release reuse it across
     * calls instead of compiling the SQL each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * A shared compiled statement that changes only playableCode for rows with a given songId. It
     * leaves every other column of those rows as stored.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePlayableCode;
    /**
     * Rewrites every column of the row whose songId equals the entity's songId. If no row matches,
     * nothing changes and no row is added, which is where it differs from the insertion adapter.
     */
    private final EntityDeletionOrUpdateAdapter<SongDescInfo> __updateAdapterOfSongDescInfo;

    /**
     * Creates every statement holder up front on the same RoomDatabase. Room compiles the SQL of a
     * shared statement when acquire is first called, not here, so building the DAO issues no SQL.
     */
    public SongDescInfoDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfSongDescInfo = new EntityInsertionAdapter<SongDescInfo>(roomDatabase) {
            // Returns the upsert SQL that the insertion adapter compiles once and then reuses for
            // each insert call.
            @Override
            public String createQuery() {
                // Columns are listed in the same order as the bind positions below: songId is
                // parameter 1 and hasAccompany is parameter 73. Adding, removing or reordering a
                // column means changing this list, its placeholders, both bind methods and all
                // four readers together. Otherwise values silently land in the wrong column
                // whenever the types still convert.
                return "INSERT OR REPLACE INTO `SongDescInfo` (`songId`,`songName`,`singerName`,`tryUrl`,`songUrl`,`songUrlHq`,`songUrlSq`,`songUrlPq`,`songUrlVq`,`songUrlMq`,`songUrlDolbySq`,`songUrlAq`,`songUrlTq`,`songUrlMtq`,`songUrlVcq`,`tryUrlBk`,`songUrlBk`,`songUrlHqBk`,`songUrlSqBk`,`songUrlPqBk`,`songUrlVqBk`,`songUrlMqBk`,`songUrlDolbySqBk`,`songUrlAqBk`,`songUrlTqBk`,`songUrlMtqBk`,`songUrlVcqBk`,`songSize`,`songSizeHq`,`songSizeSq`,`songSizePq`,`songSizeVq`,`songSizeMq`,`songSizeDolbySq`,`songSizeAq`,`songSizeTq`,`songSizeMtq`,`songSizeVcq`,`songHash`,`songHashHq`,`songHashSq`,`songHashPq`,`songHashVq`,`songHashMq`,`songHashDolbySq`,`songHashAq`,`songHashTq`,`songHashMtq`,`songHashVcq`,`duration`,`playableCode`,`trySize`,`tryBeginPos`,`tryEndPos`,`tryPlayable`,`isVipUser`,`isVipSong`,`singerId`,`singerImg`,`albumId`,`albumName`,`albumImg`,`albumImgMini`,`albumImgSmall`,`albumImgMedium`,`albumImgLarge`,`mvId`,`isLongAudio`,`failProcess`,`songSupportQuality`,`vipConfigStr`,`whiteListQualityStr`,`hasAccompany`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies the entity into parameters 1 to 73. Each nullable String getter follows the
            // same pattern: null becomes SQL NULL and any other value is bound as text. Primitive
            // getters go straight to bindLong, which widens them to long, so they need no null
            // check and can never be stored as NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, SongDescInfo entity) {
                // songId is bound like any other text column. If it is null, the row stores NULL
                // there, and no later lookup with songId = ? can reach that row, because a
                // comparison with NULL is never true in SQL.
                if (entity.getSongId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getSongId());
                }
                // songName and singerName are plain nullable text. An empty string is stored as an
                // empty string, not as NULL, because only a null reference takes the bindNull
                // branch.
                if (entity.getSongName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getSongName());
                }
                if (entity.getSingerName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getSingerName());
                }
                // tryUrl is parameter 4. Its Bk counterpart, tryUrlBk, is bound at 16, twelve
                // positions later.
                if (entity.getTryUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getTryUrl());
                }
                // Parameters 5 to 15 hold the songUrl family in a fixed suffix order: plain, Hq,
                // Sq, Pq, Vq, Mq, DolbySq, Aq, Tq, Mtq, Vcq. The size family at 28 to 38 and the
                // hash family at 39 to 49 repeat this order. For example, the Hq entries sit at 6,
                // 29 and 40.
                if (entity.getSongUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getSongUrl());
                }
                if (entity.getSongUrlHq() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getSongUrlHq());
                }
                if (entity.getSongUrlSq() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getSongUrlSq());
                }
                if (entity.getSongUrlPq() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getSongUrlPq());
                }
                if (entity.getSongUrlVq() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getSongUrlVq());
                }
                if (entity.getSongUrlMq() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getSongUrlMq());
                }
                if (entity.getSongUrlDolbySq() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.getSongUrlDolbySq());
                }
                if (entity.getSongUrlAq() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getSongUrlAq());
                }
                if (entity.getSongUrlTq() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getSongUrlTq());
                }
                if (entity.getSongUrlMtq() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getSongUrlMtq());
                }
                if (entity.getSongUrlVcq() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.getSongUrlVcq());
                }
                // Parameters 16 to 27 repeat the try and song URL names with a Bk ending, each
                // twelve positions after its partner. tryUrl 4 pairs with tryUrlBk 16, songUrl 5
                // with songUrlBk 17, and songUrlVcq 15 with songUrlVcqBk 27.
                if (entity.getTryUrlBk() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.getTryUrlBk());
                }
                if (entity.getSongUrlBk() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.getSongUrlBk());
                }
                if (entity.getSongUrlHqBk() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.getSongUrlHqBk());
                }
                if (entity.getSongUrlSqBk() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.getSongUrlSqBk());
                }
                if (entity.getSongUrlPqBk() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.getSongUrlPqBk());
                }
                if (entity.getSongUrlVqBk() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.getSongUrlVqBk());
                }
                if (entity.getSongUrlMqBk() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.getSongUrlMqBk());
                }
                if (entity.getSongUrlDolbySqBk() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.getSongUrlDolbySqBk());
                }
                if (entity.getSongUrlAqBk() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.getSongUrlAqBk());
                }
                if (entity.getSongUrlTqBk() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, entity.getSongUrlTqBk());
                }
                if (entity.getSongUrlMtqBk() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.getSongUrlMtqBk());
                }
                if (entity.getSongUrlVcqBk() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.getSongUrlVcqBk());
                }
                // The eleven size values, parameters 28 to 38, are bound unconditionally with
                // bindLong. They are never NULL, so a reader always finds a number in these
                // columns.
                stmt.bindLong(28, entity.getSongSize());
                stmt.bindLong(29, entity.getSongSizeHq());
                stmt.bindLong(30, entity.getSongSizeSq());
                stmt.bindLong(31, entity.getSongSizePq());
                stmt.bindLong(32, entity.getSongSizeVq());
                stmt.bindLong(33, entity.getSongSizeMq());
                stmt.bindLong(34, entity.getSongSizeDolbySq());
                stmt.bindLong(35, entity.getSongSizeAq());
                stmt.bindLong(36, entity.getSongSizeTq());
                stmt.bindLong(37, entity.getSongSizeMtq());
                stmt.bindLong(38, entity.getSongSizeVcq());
                // Hash columns 39 to 49 use the same suffix order as the URL and size families.
                // songHash is 39 just as songSize is 28, and songHashVcq is 49 just as songSizeVcq
                // is 38.
                if (entity.getSongHash() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, entity.getSongHash());
                }
                if (entity.getSongHashHq() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, entity.getSongHashHq());
                }
                if (entity.getSongHashSq() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, entity.getSongHashSq());
                }
                if (entity.getSongHashPq() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, entity.getSongHashPq());
                }
                if (entity.getSongHashVq() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, entity.getSongHashVq());
                }
                if (entity.getSongHashMq() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, entity.getSongHashMq());
                }
                if (entity.getSongHashDolbySq() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, entity.getSongHashDolbySq());
                }
                if (entity.getSongHashAq() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, entity.getSongHashAq());
                }
                if (entity.getSongHashTq() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, entity.getSongHashTq());
                }
                if (entity.getSongHashMtq() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, entity.getSongHashMtq());
                }
                if (entity.getSongHashVcq() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, entity.getSongHashVcq());
                }
                // duration, playableCode, trySize, tryBeginPos and tryEndPos are primitives bound
                // directly at 50 to 54. playableCode at 51 is also the one column that
                // updatePlayableCode can change on its own.
                stmt.bindLong(50, entity.getDuration());
                stmt.bindLong(51, entity.getPlayableCode());
                stmt.bindLong(52, entity.getTrySize());
                stmt.bindLong(53, entity.getTryBeginPos());
                stmt.bindLong(54, entity.getTryEndPos());
                // Booleans are stored as integers, true as 1 and false as 0. The readers turn them
                // back with != 0. getBySongIdAndVip relies on this same 1/0 encoding when it
                // filters on isVipUser, so changing the encoding here would break that lookup.
                stmt.bindLong(55, entity.isTryPlayable() ? 1L : 0L);
                stmt.bindLong(56, entity.isVipUser() ? 1L : 0L);
                stmt.bindLong(57, entity.isVipSong() ? 1L : 0L);
                // Parameters 58 to 67 are the singer, album and mvId text fields. Each is nullable
                // and stored as NULL when its getter returns null.
                if (entity.getSingerId() == null) {
                    stmt.bindNull(58);
                } else {
                    stmt.bindString(58, entity.getSingerId());
                }
                if (entity.getSingerImg() == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, entity.getSingerImg());
                }
                if (entity.getAlbumId() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, entity.getAlbumId());
                }
                if (entity.getAlbumName() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, entity.getAlbumName());
                }
                if (entity.getAlbumImg() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindString(62, entity.getAlbumImg());
                }
                if (entity.getAlbumImgMini() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, entity.getAlbumImgMini());
                }
                if (entity.getAlbumImgSmall() == null) {
                    stmt.bindNull(64);
                } else {
                    stmt.bindString(64, entity.getAlbumImgSmall());
                }
                if (entity.getAlbumImgMedium() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, entity.getAlbumImgMedium());
                }
                if (entity.getAlbumImgLarge() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, entity.getAlbumImgLarge());
                }
                if (entity.getMvId() == null) {
                    stmt.bindNull(67);
                } else {
                    stmt.bindString(67, entity.getMvId());
                }
                // isLongAudio is bound as an integer from its getter with no boolean conversion. A
                // value other than 0 or 1 is therefore stored as given rather than collapsed into
                // a flag.
                stmt.bindLong(68, entity.getIsLongAudio());
                // failProcess is read through a field of the entity rather than an accessor, and
                // cast to long for the bind. The readers assign it straight back to that field
                // from getInt.
                stmt.bindLong(69, (long) entity.failProcess);
                // songSupportQuality, vipConfigStr and whiteListQualityStr are stored exactly as
                // the entity holds them. This DAO never parses or checks their contents.
                if (entity.getSongSupportQuality() == null) {
                    stmt.bindNull(70);
                } else {
                    stmt.bindString(70, entity.getSongSupportQuality());
                }
                if (entity.getVipConfigStr() == null) {
                    stmt.bindNull(71);
                } else {
                    stmt.bindString(71, entity.getVipConfigStr());
                }
                if (entity.getWhiteListQualityStr() == null) {
                    stmt.bindNull(72);
                } else {
                    stmt.bindString(72, entity.getWhiteListQualityStr());
                }
                // hasAccompany is the last SET value, parameter 73. Like isLongAudio, it keeps its
                // integer value with no 1/0 conversion.
                stmt.bindLong(73, entity.getHasAccompany());
            }
        };
        // handle() on this adapter binds the one key parameter, runs the DELETE and returns the
        // number of rows removed. delete() discards that count, so deleting an entity that has no
        // stored row is a silent no-op.
        this.__deletionAdapterOfSongDescInfo = new EntityDeletionOrUpdateAdapter<SongDescInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // Only the key column is in the WHERE clause. An entity whose other fields differ
                // from the stored row still deletes that row as long as songId matches.
                return "DELETE FROM `SongDescInfo` WHERE `songId` = ?";
            }

            // Binds only the key. None of the entity's other getters are called, so they need not
            // be filled in.
            @Override
            public void bind(SupportSQLiteStatement stmt, SongDescInfo entity) {
                // A null songId binds NULL. Because songId = NULL never holds, nothing is deleted
                // for such an entity.
                if (entity.getSongId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getSongId());
                }
            }
        };
        // handle() on this adapter runs one UPDATE per entity. When no row has the entity's
        // songId, zero rows change and none is created, unlike the insertion adapter.
        this.__updateAdapterOfSongDescInfo = new EntityDeletionOrUpdateAdapter<SongDescInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // The SET list mirrors the INSERT column list position for position, then adds the
                // WHERE songId parameter as number 74. OR REPLACE means that if the new values
                // clash with another row's uniqueness constraint, SQLite removes that other row.
                // Since songId is set to the same value it is matched on, the key of the updated
                // row does not move.
                return "UPDATE OR REPLACE `SongDescInfo` SET `songId` = ?,`songName` = ?,`singerName` = ?,`tryUrl` = ?,`songUrl` = ?,`songUrlHq` = ?,`songUrlSq` = ?,`songUrlPq` = ?,`songUrlVq` = ?,`songUrlMq` = ?,`songUrlDolbySq` = ?,`songUrlAq` = ?,`songUrlTq` = ?,`songUrlMtq` = ?,`songUrlVcq` = ?,`tryUrlBk` = ?,`songUrlBk` = ?,`songUrlHqBk` = ?,`songUrlSqBk` = ?,`songUrlPqBk` = ?,`songUrlVqBk` = ?,`songUrlMqBk` = ?,`songUrlDolbySqBk` = ?,`songUrlAqBk` = ?,`songUrlTqBk` = ?,`songUrlMtqBk` = ?,`songUrlVcqBk` = ?,`songSize` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`songSizePq` = ?,`songSizeVq` = ?,`songSizeMq` = ?,`songSizeDolbySq` = ?,`songSizeAq` = ?,`songSizeTq` = ?,`songSizeMtq` = ?,`songSizeVcq` = ?,`songHash` = ?,`songHashHq` = ?,`songHashSq` = ?,`songHashPq` = ?,`songHashVq` = ?,`songHashMq` = ?,`songHashDolbySq` = ?,`songHashAq` = ?,`songHashTq` = ?,`songHashMtq` = ?,`songHashVcq` = ?,`duration` = ?,`playableCode` = ?,`trySize` = ?,`tryBeginPos` = ?,`tryEndPos` = ?,`tryPlayable` = ?,`isVipUser` = ?,`isVipSong` = ?,`singerId` = ?,`singerImg` = ?,`albumId` = ?,`albumName` = ?,`albumImg` = ?,`albumImgMini` = ?,`albumImgSmall` = ?,`albumImgMedium` = ?,`albumImgLarge` = ?,`mvId` = ?,`isLongAudio` = ?,`failProcess` = ?,`songSupportQuality` = ?,`vipConfigStr` = ?,`whiteListQualityStr` = ?,`hasAccompany` = ? WHERE `songId` = ?";
            }

            // Binds parameters 1 to 73 in the same order and with the same null handling as the
            // insertion adapter's bind. Any column change has to be made in both methods at once.
            @Override
            public void bind(SupportSQLiteStatement stmt, SongDescInfo entity) {
                // Parameter 1 sets songId to the entity's own value. Parameter 74 below matches on
                // that same value, so the update can never change a row's key.
                if (entity.getSongId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getSongId());
                }
                if (entity.getSongName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getSongName());
                }
                if (entity.getSingerName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getSingerName());
                }
                if (entity.getTryUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getTryUrl());
                }
                if (entity.getSongUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getSongUrl());
                }
                if (entity.getSongUrlHq() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getSongUrlHq());
                }
                if (entity.getSongUrlSq() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getSongUrlSq());
                }
                if (entity.getSongUrlPq() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getSongUrlPq());
                }
                if (entity.getSongUrlVq() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getSongUrlVq());
                }
                if (entity.getSongUrlMq() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getSongUrlMq());
                }
                if (entity.getSongUrlDolbySq() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.getSongUrlDolbySq());
                }
                if (entity.getSongUrlAq() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getSongUrlAq());
                }
                if (entity.getSongUrlTq() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getSongUrlTq());
                }
                if (entity.getSongUrlMtq() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.getSongUrlMtq());
                }
                if (entity.getSongUrlVcq() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.getSongUrlVcq());
                }
                // As in the insert bind, the Bk columns at 16 to 27 each sit twelve positions
                // after their non-Bk partner.
                if (entity.getTryUrlBk() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.getTryUrlBk());
                }
                if (entity.getSongUrlBk() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.getSongUrlBk());
                }
                if (entity.getSongUrlHqBk() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.getSongUrlHqBk());
                }
                if (entity.getSongUrlSqBk() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.getSongUrlSqBk());
                }
                if (entity.getSongUrlPqBk() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.getSongUrlPqBk());
                }
                if (entity.getSongUrlVqBk() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.getSongUrlVqBk());
                }
                if (entity.getSongUrlMqBk() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.getSongUrlMqBk());
                }
                if (entity.getSongUrlDolbySqBk() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.getSongUrlDolbySqBk());
                }
                if (entity.getSongUrlAqBk() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.getSongUrlAqBk());
                }
                if (entity.getSongUrlTqBk() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, entity.getSongUrlTqBk());
                }
                if (entity.getSongUrlMtqBk() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.getSongUrlMtqBk());
                }
                if (entity.getSongUrlVcqBk() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.getSongUrlVcqBk());
                }
                // Sizes are again bound unconditionally. A size is overwritten on every update,
                // even when the caller only meant to change another field.
                stmt.bindLong(28, entity.getSongSize());
                stmt.bindLong(29, entity.getSongSizeHq());
                stmt.bindLong(30, entity.getSongSizeSq());
                stmt.bindLong(31, entity.getSongSizePq());
                stmt.bindLong(32, entity.getSongSizeVq());
                stmt.bindLong(33, entity.getSongSizeMq());
                stmt.bindLong(34, entity.getSongSizeDolbySq());
                stmt.bindLong(35, entity.getSongSizeAq());
                stmt.bindLong(36, entity.getSongSizeTq());
                stmt.bindLong(37, entity.getSongSizeMtq());
                stmt.bindLong(38, entity.getSongSizeVcq());
                // Hash parameters 39 to 49 keep the shared suffix order, so songHashDolbySq at 45
                // lines up with songSizeDolbySq at 34.
                if (entity.getSongHash() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, entity.getSongHash());
                }
                if (entity.getSongHashHq() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, entity.getSongHashHq());
                }
                if (entity.getSongHashSq() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, entity.getSongHashSq());
                }
                if (entity.getSongHashPq() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, entity.getSongHashPq());
                }
                if (entity.getSongHashVq() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, entity.getSongHashVq());
                }
                if (entity.getSongHashMq() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, entity.getSongHashMq());
                }
                if (entity.getSongHashDolbySq() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, entity.getSongHashDolbySq());
                }
                if (entity.getSongHashAq() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, entity.getSongHashAq());
                }
                if (entity.getSongHashTq() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, entity.getSongHashTq());
                }
                if (entity.getSongHashMtq() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, entity.getSongHashMtq());
                }
                if (entity.getSongHashVcq() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, entity.getSongHashVcq());
                }
                // The numeric fields at 50 to 54 are rewritten here too, so a full update also
                // resets any playableCode set earlier through updatePlayableCode to the entity's
                // current value.
                stmt.bindLong(50, entity.getDuration());
                stmt.bindLong(51, entity.getPlayableCode());
                stmt.bindLong(52, entity.getTrySize());
                stmt.bindLong(53, entity.getTryBeginPos());
                stmt.bindLong(54, entity.getTryEndPos());
                // The boolean encoding must stay 1/0 here as in the insert bind. Otherwise an
                // updated row would stop matching the isVipUser filter in getBySongIdAndVip.
                stmt.bindLong(55, entity.isTryPlayable() ? 1L : 0L);
                stmt.bindLong(56, entity.isVipUser() ? 1L : 0L);
                stmt.bindLong(57, entity.isVipSong() ? 1L : 0L);
                // Singer, album and mvId text at 58 to 67 become NULL whenever the entity's getter
                // returns null. An update therefore clears such a column rather than keeping the
                // stored value.
                if (entity.getSingerId() == null) {
                    stmt.bindNull(58);
                } else {
                    stmt.bindString(58, entity.getSingerId());
                }
                if (entity.getSingerImg() == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, entity.getSingerImg());
                }
                if (entity.getAlbumId() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, entity.getAlbumId());
                }
                if (entity.getAlbumName() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, entity.getAlbumName());
                }
                if (entity.getAlbumImg() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindString(62, entity.getAlbumImg());
                }
                if (entity.getAlbumImgMini() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, entity.getAlbumImgMini());
                }
                if (entity.getAlbumImgSmall() == null) {
                    stmt.bindNull(64);
                } else {
                    stmt.bindString(64, entity.getAlbumImgSmall());
                }
                if (entity.getAlbumImgMedium() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, entity.getAlbumImgMedium());
                }
                if (entity.getAlbumImgLarge() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, entity.getAlbumImgLarge());
                }
                if (entity.getMvId() == null) {
                    stmt.bindNull(67);
                } else {
                    stmt.bindString(67, entity.getMvId());
                }
                // isLongAudio and failProcess are bound the same way as in the insert bind, so
                // values written by either path read back identically.
                stmt.bindLong(68, entity.getIsLongAudio());
                stmt.bindLong(69, (long) entity.failProcess);
                // The three text fields at 70 to 72 are copied as is, with null becoming NULL,
                // which matches the insert side.
                if (entity.getSongSupportQuality() == null) {
                    stmt.bindNull(70);
                } else {
                    stmt.bindString(70, entity.getSongSupportQuality());
                }
                if (entity.getVipConfigStr() == null) {
                    stmt.bindNull(71);
                } else {
                    stmt.bindString(71, entity.getVipConfigStr());
                }
                if (entity.getWhiteListQualityStr() == null) {
                    stmt.bindNull(72);
                } else {
                    stmt.bindString(72, entity.getWhiteListQualityStr());
                }
                // The SET values end at 73. The WHERE key that follows reads the same songId
                // getter, which is why the updated row keeps its key.
                stmt.bindLong(73, entity.getHasAccompany());
                // WHERE clause key
                if (entity.getSongId() == null) {
                    // With a null songId, WHERE songId = NULL matches nothing, so the update
                    // changes no rows.
                    stmt.bindNull(74);
                } else {
                    stmt.bindString(74, entity.getSongId());
                }
            }
        };
        // Partial update of a single column. It avoids binding the other columns that update()
        // would rewrite.
        this.__preparedStmtOfUpdatePlayableCode = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The lower-case table name refers to the same table as SongDescInfo, because
                // SQLite table names are case-insensitive. The trailing space has no effect on the
                // statement.
                return "UPDATE songdescinfo SET playableCode = ? WHERE songId = ? ";
            }
        };
        // Clears every row in one statement. The table itself and its schema stay in place.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause and no parameters, so the same compiled statement can be
                // reused on every call without binding anything.
                return "DELETE FROM songdescinfo";
            }
        };
    }

    /**
     * Writes one entity in its own transaction. If the insertion adapter throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the write back, so a failed
     * insert leaves the table unchanged. Because of INSERT OR REPLACE, inserting an entity that
     * clashes with a stored row on a unique key replaces that row.
     */
    @Override
    public void insert(SongDescInfo songDescInfo) {
        // Room throws IllegalStateException here when the call comes from a context inherited from
        // a suspending transaction without being inside that transaction. The check runs before
        // beginTransaction, so no database work starts when it fails.
        this.__db.assertNotSuspendingTransaction();
        // If the caller already holds a transaction, this one nests inside it. The write then
        // commits or rolls back together with the outer transaction.
        this.__db.beginTransaction();
        try {
            // The adapter acquires its shared statement, calls bind with the entity, executes the
            // insert and releases the statement. Because the void insert form is used, the caller
            // gets no row id back.
            this.__insertionAdapterOfSongDescInfo.insert(songDescInfo);
            // Success must be marked after the write and before endTransaction. If an exception
            // skips this line, endTransaction rolls the write back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is closed on both success and failure. Without
            // it, the transaction would stay open on this thread after an exception.
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites the stored row whose songId matches the entity, in its own transaction. The
     * changed-row count from handle() is dropped, so updating a songId that is not stored does
     * nothing and reports nothing.
     */
    @Override
    public void update(SongDescInfo songDescInfo) {
        // Same guard as in insert, before any database work begins.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle() binds all 74 parameters through the update adapter's bind and runs the
            // UPDATE once for this entity.
            this.__updateAdapterOfSongDescInfo.handle(songDescInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            // Commits when success was marked above and rolls back otherwise, for example when
            // binding threw partway through.
            this.__db.endTransaction();
        }
    }

    /**
     * Removes the row with the entity's songId in its own transaction. As with update, the count
     * of affected rows is dropped.
     */
    @Override
    public void delete(SongDescInfo songDescInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Only getSongId() is read from the entity. A partly filled entity that carries the
            // right songId is enough to delete the stored row.
            this.__deletionAdapterOfSongDescInfo.handle(songDescInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path. A failed delete is rolled back and leaves the
            // row in place.
            this.__db.endTransaction();
        }
    }

    /**
     * Changes playableCode for the row with songId and leaves the other columns untouched. For
     * example, updatePlayableCode(3, "42") runs UPDATE songdescinfo SET playableCode = 3 WHERE
     * songId = '42'. The playableCode argument is a long and is bound as one, whereas the readers
     * take the column back with getInt.
     */
    @Override
    public void updatePlayableCode(long playableCode, String songId) {
        this.__db.assertNotSuspendingTransaction();
        // acquire() hands back the cached compiled statement when no other caller holds it, and a
        // newly compiled one otherwise. Every acquire must be matched by the release in the
        // finally block below.
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdatePlayableCode.acquire();
        // Bind order follows the SQL: playableCode is parameter 1 and songId is parameter 2.
        stmt.bindLong(1, playableCode);
        // A null songId binds NULL, which matches no row, so the call is then a no-op rather than
        // an error.
        if (songId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, songId);
        }
        // Binding happens before the transaction opens. Only the execute step runs inside it.
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of changed rows, which is ignored here. A
            // songId with no stored row therefore goes unnoticed by the caller.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction, so the shared statement goes back to its holder
            // only once the write has committed or rolled back.
            this.__preparedStmtOfUpdatePlayableCode.release(stmt);
        }
    }

    /**
     * Deletes every row in one transaction. On an empty table it changes nothing and still
     * succeeds.
     */
    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Uses the same acquire and release pairing as updatePlayableCode. This statement has no
        // parameters, so nothing is bound.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing in finally returns the statement even when executeUpdateDelete throws, so
            // the next caller can reuse the compiled statement.
            this.__preparedStmtOfDeleteAll.release(stmt);
        }
    }

    /**
     * Looks up one row by songId and returns it as a new SongDescInfo, or null when no row
     * matches. With a null songId the bound NULL never compares equal, so the result is null.
     */
    @Override
    public SongDescInfo getBySongId(String songId) {
        // acquire() takes a query object from Room's pool, sized for one argument. It must be
        // returned with release() in the finally block, which also runs when the lookup throws.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM songdescinfo WHERE songId = ?", 1);
        // Null is bound as SQL NULL rather than rejected, so getBySongId(null) simply finds
        // nothing.
        if (songId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, songId);
        }
        // The thread check comes after binding. Binding only fills the pooled query object and
        // touches no database.
        this.__db.assertNotSuspendingTransaction();
        SongDescInfo songDescInfo = null;
        // DBUtil.query runs the query on the database. false means the cursor is not copied into
        // memory first, and null means no cancellation signal is used.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // table missing any of these columns fails here instead of returning a partly filled
            // entity.
            int songIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songId");
            int songNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songName");
            int singerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerName");
            int tryUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrl");
            int songUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrl");
            int songUrlHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHq");
            int songUrlSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSq");
            int songUrlPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPq");
            int songUrlVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVq");
            int songUrlMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMq");
            int songUrlDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySq");
            int songUrlAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAq");
            int songUrlTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTq");
            int songUrlMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtq");
            int songUrlVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcq");
            int tryUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrlBk");
            int songUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlBk");
            int songUrlHqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHqBk");
            int songUrlSqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSqBk");
            int songUrlPqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPqBk");
            int songUrlVqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVqBk");
            int songUrlMqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMqBk");
            int songUrlDolbySqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySqBk");
            int songUrlAqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAqBk");
            int songUrlTqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTqBk");
            int songUrlMtqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtqBk");
            int songUrlVcqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcqBk");
            int songSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSize");
            int songSizeHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeHq");
            int songSizeSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeSq");
            int songSizePqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizePq");
            int songSizeVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVq");
            int songSizeMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMq");
            int songSizeDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeDolbySq");
            int songSizeAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeAq");
            int songSizeTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeTq");
            int songSizeMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMtq");
            int songSizeVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVcq");
            int songHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHash");
            int songHashHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashHq");
            int songHashSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashSq");
            int songHashPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashPq");
            int songHashVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVq");
            int songHashMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMq");
            int songHashDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashDolbySq");
            int songHashAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashAq");
            int songHashTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashTq");
            int songHashMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMtq");
            int songHashVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVcq");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int playableCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playableCode");
            int trySizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trySize");
            int tryBeginPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryBeginPos");
            int tryEndPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryEndPos");
            int tryPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryPlayable");
            int isVipUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipUser");
            int isVipSongIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipSong");
            int singerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerId");
            int singerImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerImg");
            int albumIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            int albumNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
            int albumImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImg");
            int albumImgMiniIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMini");
            int albumImgSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgSmall");
            int albumImgMediumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMedium");
            int albumImgLargeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgLarge");
            int mvIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mvId");
            int isLongAudioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLongAudio");
            int failProcessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "failProcess");
            int songSupportQualityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSupportQuality");
            int vipConfigStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vipConfigStr");
            int whiteListQualityStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "whiteListQualityStr");
            int hasAccompanyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasAccompany");
            // moveToFirst returns false on an empty result, which leaves songDescInfo null. If
            // several rows matched, only the first is read.
            if (cursor.moveToFirst()) {
                SongDescInfo row = new SongDescInfo();
                // Each nullable text column is restored with an explicit isNull check, so SQL NULL
                // comes back as a Java null.
                row.setSongId(cursor.isNull(songIdIndex) ? null : cursor.getString(songIdIndex));
                row.setSongName(cursor.isNull(songNameIndex) ? null : cursor.getString(songNameIndex));
                row.setSingerName(cursor.isNull(singerNameIndex) ? null : cursor.getString(singerNameIndex));
                row.setTryUrl(cursor.isNull(tryUrlIndex) ? null : cursor.getString(tryUrlIndex));
                row.setSongUrl(cursor.isNull(songUrlIndex) ? null : cursor.getString(songUrlIndex));
                row.setSongUrlHq(cursor.isNull(songUrlHqIndex) ? null : cursor.getString(songUrlHqIndex));
                row.setSongUrlSq(cursor.isNull(songUrlSqIndex) ? null : cursor.getString(songUrlSqIndex));
                row.setSongUrlPq(cursor.isNull(songUrlPqIndex) ? null : cursor.getString(songUrlPqIndex));
                row.setSongUrlVq(cursor.isNull(songUrlVqIndex) ? null : cursor.getString(songUrlVqIndex));
                row.setSongUrlMq(cursor.isNull(songUrlMqIndex) ? null : cursor.getString(songUrlMqIndex));
                row.setSongUrlDolbySq(cursor.isNull(songUrlDolbySqIndex) ? null : cursor.getString(songUrlDolbySqIndex));
                row.setSongUrlAq(cursor.isNull(songUrlAqIndex) ? null : cursor.getString(songUrlAqIndex));
                row.setSongUrlTq(cursor.isNull(songUrlTqIndex) ? null : cursor.getString(songUrlTqIndex));
                row.setSongUrlMtq(cursor.isNull(songUrlMtqIndex) ? null : cursor.getString(songUrlMtqIndex));
                row.setSongUrlVcq(cursor.isNull(songUrlVcqIndex) ? null : cursor.getString(songUrlVcqIndex));
                row.setTryUrlBk(cursor.isNull(tryUrlBkIndex) ? null : cursor.getString(tryUrlBkIndex));
                row.setSongUrlBk(cursor.isNull(songUrlBkIndex) ? null : cursor.getString(songUrlBkIndex));
                row.setSongUrlHqBk(cursor.isNull(songUrlHqBkIndex) ? null : cursor.getString(songUrlHqBkIndex));
                row.setSongUrlSqBk(cursor.isNull(songUrlSqBkIndex) ? null : cursor.getString(songUrlSqBkIndex));
                row.setSongUrlPqBk(cursor.isNull(songUrlPqBkIndex) ? null : cursor.getString(songUrlPqBkIndex));
                row.setSongUrlVqBk(cursor.isNull(songUrlVqBkIndex) ? null : cursor.getString(songUrlVqBkIndex));
                row.setSongUrlMqBk(cursor.isNull(songUrlMqBkIndex) ? null : cursor.getString(songUrlMqBkIndex));
                row.setSongUrlDolbySqBk(cursor.isNull(songUrlDolbySqBkIndex) ? null : cursor.getString(songUrlDolbySqBkIndex));
                row.setSongUrlAqBk(cursor.isNull(songUrlAqBkIndex) ? null : cursor.getString(songUrlAqBkIndex));
                row.setSongUrlTqBk(cursor.isNull(songUrlTqBkIndex) ? null : cursor.getString(songUrlTqBkIndex));
                row.setSongUrlMtqBk(cursor.isNull(songUrlMtqBkIndex) ? null : cursor.getString(songUrlMtqBkIndex));
                row.setSongUrlVcqBk(cursor.isNull(songUrlVcqBkIndex) ? null : cursor.getString(songUrlVcqBkIndex));
                // Size columns are read with getInt and passed straight to the setters. They were
                // written with bindLong and never as NULL.
                row.setSongSize(cursor.getInt(songSizeIndex));
                row.setSongSizeHq(cursor.getInt(songSizeHqIndex));
                row.setSongSizeSq(cursor.getInt(songSizeSqIndex));
                row.setSongSizePq(cursor.getInt(songSizePqIndex));
                row.setSongSizeVq(cursor.getInt(songSizeVqIndex));
                row.setSongSizeMq(cursor.getInt(songSizeMqIndex));
                row.setSongSizeDolbySq(cursor.getInt(songSizeDolbySqIndex));
                row.setSongSizeAq(cursor.getInt(songSizeAqIndex));
                row.setSongSizeTq(cursor.getInt(songSizeTqIndex));
                row.setSongSizeMtq(cursor.getInt(songSizeMtqIndex));
                row.setSongSizeVcq(cursor.getInt(songSizeVcqIndex));
                // Hash columns are read back in the same suffix order in which they were bound.
                row.setSongHash(cursor.isNull(songHashIndex) ? null : cursor.getString(songHashIndex));
                row.setSongHashHq(cursor.isNull(songHashHqIndex) ? null : cursor.getString(songHashHqIndex));
                row.setSongHashSq(cursor.isNull(songHashSqIndex) ? null : cursor.getString(songHashSqIndex));
                row.setSongHashPq(cursor.isNull(songHashPqIndex) ? null : cursor.getString(songHashPqIndex));
                row.setSongHashVq(cursor.isNull(songHashVqIndex) ? null : cursor.getString(songHashVqIndex));
                row.setSongHashMq(cursor.isNull(songHashMqIndex) ? null : cursor.getString(songHashMqIndex));
                row.setSongHashDolbySq(cursor.isNull(songHashDolbySqIndex) ? null : cursor.getString(songHashDolbySqIndex));
                row.setSongHashAq(cursor.isNull(songHashAqIndex) ? null : cursor.getString(songHashAqIndex));
                row.setSongHashTq(cursor.isNull(songHashTqIndex) ? null : cursor.getString(songHashTqIndex));
                row.setSongHashMtq(cursor.isNull(songHashMtqIndex) ? null : cursor.getString(songHashMtqIndex));
                row.setSongHashVcq(cursor.isNull(songHashVcqIndex) ? null : cursor.getString(songHashVcqIndex));
                // The remaining numeric columns are copied back in the order they were bound, 50
                // to 54.
                row.setDuration(cursor.getInt(durationIndex));
                row.setPlayableCode(cursor.getInt(playableCodeIndex));
                row.setTrySize(cursor.getInt(trySizeIndex));
                row.setTryBeginPos(cursor.getInt(tryBeginPosIndex));
                row.setTryEndPos(cursor.getInt(tryEndPosIndex));
                // The 1/0 integers become booleans through != 0: a stored 1 gives true and a
                // stored 0 gives false.
                row.setTryPlayable(cursor.getInt(tryPlayableIndex) != 0);
                row.setVipUser(cursor.getInt(isVipUserIndex) != 0);
                row.setVipSong(cursor.getInt(isVipSongIndex) != 0);
                row.setSingerId(cursor.isNull(singerIdIndex) ? null : cursor.getString(singerIdIndex));
                row.setSingerImg(cursor.isNull(singerImgIndex) ? null : cursor.getString(singerImgIndex));
                row.setAlbumId(cursor.isNull(albumIdIndex) ? null : cursor.getString(albumIdIndex));
                row.setAlbumName(cursor.isNull(albumNameIndex) ? null : cursor.getString(albumNameIndex));
                row.setAlbumImg(cursor.isNull(albumImgIndex) ? null : cursor.getString(albumImgIndex));
                row.setAlbumImgMini(cursor.isNull(albumImgMiniIndex) ? null : cursor.getString(albumImgMiniIndex));
                row.setAlbumImgSmall(cursor.isNull(albumImgSmallIndex) ? null : cursor.getString(albumImgSmallIndex));
                row.setAlbumImgMedium(cursor.isNull(albumImgMediumIndex) ? null : cursor.getString(albumImgMediumIndex));
                row.setAlbumImgLarge(cursor.isNull(albumImgLargeIndex) ? null : cursor.getString(albumImgLargeIndex));
                row.setMvId(cursor.isNull(mvIdIndex) ? null : cursor.getString(mvIdIndex));
                row.setIsLongAudio(cursor.getInt(isLongAudioIndex));
                // failProcess is assigned to the entity's field directly, mirroring how the
                // adapters read it on the write side.
                row.failProcess = cursor.getInt(failProcessIndex);
                row.setSongSupportQuality(cursor.isNull(songSupportQualityIndex) ? null : cursor.getString(songSupportQualityIndex));
                row.setVipConfigStr(cursor.isNull(vipConfigStrIndex) ? null : cursor.getString(vipConfigStrIndex));
                row.setWhiteListQualityStr(cursor.isNull(whiteListQualityStrIndex) ? null : cursor.getString(whiteListQualityStrIndex));
                row.setHasAccompany(cursor.getInt(hasAccompanyIndex));
                songDescInfo = row;
            }
            // Returns null when no row matched, so callers must check for null before using the
            // result.
            return songDescInfo;
        } finally {
            // The cursor is closed and the query released in finally, after the return value has
            // been computed. release puts the query object back in the pool for the next lookup.
            cursor.close();
            query.release();
        }
    }

    /**
     * Performs the same lookup as getBySongId but also requires the stored isVipUser flag to equal
     * isVip. For example, a row stored with isVipUser true holds 1. getBySongIdAndVip(id, true)
     * binds 1 and finds it, while getBySongIdAndVip(id, false) binds 0 and returns null.
     */
    @Override
    public SongDescInfo getBySongIdAndVip(String songId, boolean isVip) {
        // The SQL has two placeholders, so the pooled query is acquired with an argument count of
        // 2: parameter 1 is songId and parameter 2 is the flag.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM songdescinfo WHERE songId = ? and isVipUser = ?", 2);
        // A null songId gives no match whatever the flag is, because songId = NULL never holds.
        if (songId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, songId);
        }
        // The boolean is encoded as 1 or 0, the same encoding the adapters use when they write
        // isVipUser.
        query.bindLong(2, isVip ? 1L : 0L);
        this.__db.assertNotSuspendingTransaction();
        SongDescInfo songDescInfo = null;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // The column lookup and row copy below repeat getBySongId step for step. A schema
            // change has to be applied to all four readers in this class.
            int songIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songId");
            int songNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songName");
            int singerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerName");
            int tryUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrl");
            int songUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrl");
            int songUrlHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHq");
            int songUrlSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSq");
            int songUrlPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPq");
            int songUrlVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVq");
            int songUrlMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMq");
            int songUrlDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySq");
            int songUrlAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAq");
            int songUrlTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTq");
            int songUrlMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtq");
            int songUrlVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcq");
            int tryUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrlBk");
            int songUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlBk");
            int songUrlHqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHqBk");
            int songUrlSqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSqBk");
            int songUrlPqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPqBk");
            int songUrlVqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVqBk");
            int songUrlMqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMqBk");
            int songUrlDolbySqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySqBk");
            int songUrlAqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAqBk");
            int songUrlTqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTqBk");
            int songUrlMtqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtqBk");
            int songUrlVcqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcqBk");
            int songSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSize");
            int songSizeHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeHq");
            int songSizeSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeSq");
            int songSizePqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizePq");
            int songSizeVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVq");
            int songSizeMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMq");
            int songSizeDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeDolbySq");
            int songSizeAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeAq");
            int songSizeTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeTq");
            int songSizeMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMtq");
            int songSizeVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVcq");
            int songHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHash");
            int songHashHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashHq");
            int songHashSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashSq");
            int songHashPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashPq");
            int songHashVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVq");
            int songHashMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMq");
            int songHashDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashDolbySq");
            int songHashAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashAq");
            int songHashTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashTq");
            int songHashMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMtq");
            int songHashVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVcq");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int playableCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playableCode");
            int trySizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trySize");
            int tryBeginPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryBeginPos");
            int tryEndPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryEndPos");
            int tryPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryPlayable");
            int isVipUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipUser");
            int isVipSongIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipSong");
            int singerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerId");
            int singerImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerImg");
            int albumIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            int albumNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
            int albumImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImg");
            int albumImgMiniIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMini");
            int albumImgSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgSmall");
            int albumImgMediumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMedium");
            int albumImgLargeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgLarge");
            int mvIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mvId");
            int isLongAudioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLongAudio");
            int failProcessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "failProcess");
            int songSupportQualityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSupportQuality");
            int vipConfigStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vipConfigStr");
            int whiteListQualityStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "whiteListQualityStr");
            int hasAccompanyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasAccompany");
            // Only the first matching row is read. The result stays null when none matches.
            if (cursor.moveToFirst()) {
                SongDescInfo row = new SongDescInfo();
                row.setSongId(cursor.isNull(songIdIndex) ? null : cursor.getString(songIdIndex));
                row.setSongName(cursor.isNull(songNameIndex) ? null : cursor.getString(songNameIndex));
                row.setSingerName(cursor.isNull(singerNameIndex) ? null : cursor.getString(singerNameIndex));
                row.setTryUrl(cursor.isNull(tryUrlIndex) ? null : cursor.getString(tryUrlIndex));
                row.setSongUrl(cursor.isNull(songUrlIndex) ? null : cursor.getString(songUrlIndex));
                row.setSongUrlHq(cursor.isNull(songUrlHqIndex) ? null : cursor.getString(songUrlHqIndex));
                row.setSongUrlSq(cursor.isNull(songUrlSqIndex) ? null : cursor.getString(songUrlSqIndex));
                row.setSongUrlPq(cursor.isNull(songUrlPqIndex) ? null : cursor.getString(songUrlPqIndex));
                row.setSongUrlVq(cursor.isNull(songUrlVqIndex) ? null : cursor.getString(songUrlVqIndex));
                row.setSongUrlMq(cursor.isNull(songUrlMqIndex) ? null : cursor.getString(songUrlMqIndex));
                row.setSongUrlDolbySq(cursor.isNull(songUrlDolbySqIndex) ? null : cursor.getString(songUrlDolbySqIndex));
                row.setSongUrlAq(cursor.isNull(songUrlAqIndex) ? null : cursor.getString(songUrlAqIndex));
                row.setSongUrlTq(cursor.isNull(songUrlTqIndex) ? null : cursor.getString(songUrlTqIndex));
                row.setSongUrlMtq(cursor.isNull(songUrlMtqIndex) ? null : cursor.getString(songUrlMtqIndex));
                row.setSongUrlVcq(cursor.isNull(songUrlVcqIndex) ? null : cursor.getString(songUrlVcqIndex));
                row.setTryUrlBk(cursor.isNull(tryUrlBkIndex) ? null : cursor.getString(tryUrlBkIndex));
                row.setSongUrlBk(cursor.isNull(songUrlBkIndex) ? null : cursor.getString(songUrlBkIndex));
                row.setSongUrlHqBk(cursor.isNull(songUrlHqBkIndex) ? null : cursor.getString(songUrlHqBkIndex));
                row.setSongUrlSqBk(cursor.isNull(songUrlSqBkIndex) ? null : cursor.getString(songUrlSqBkIndex));
                row.setSongUrlPqBk(cursor.isNull(songUrlPqBkIndex) ? null : cursor.getString(songUrlPqBkIndex));
                row.setSongUrlVqBk(cursor.isNull(songUrlVqBkIndex) ? null : cursor.getString(songUrlVqBkIndex));
                row.setSongUrlMqBk(cursor.isNull(songUrlMqBkIndex) ? null : cursor.getString(songUrlMqBkIndex));
                row.setSongUrlDolbySqBk(cursor.isNull(songUrlDolbySqBkIndex) ? null : cursor.getString(songUrlDolbySqBkIndex));
                row.setSongUrlAqBk(cursor.isNull(songUrlAqBkIndex) ? null : cursor.getString(songUrlAqBkIndex));
                row.setSongUrlTqBk(cursor.isNull(songUrlTqBkIndex) ? null : cursor.getString(songUrlTqBkIndex));
                row.setSongUrlMtqBk(cursor.isNull(songUrlMtqBkIndex) ? null : cursor.getString(songUrlMtqBkIndex));
                row.setSongUrlVcqBk(cursor.isNull(songUrlVcqBkIndex) ? null : cursor.getString(songUrlVcqBkIndex));
                // Sizes are restored with getInt in the same suffix order as every other family.
                row.setSongSize(cursor.getInt(songSizeIndex));
                row.setSongSizeHq(cursor.getInt(songSizeHqIndex));
                row.setSongSizeSq(cursor.getInt(songSizeSqIndex));
                row.setSongSizePq(cursor.getInt(songSizePqIndex));
                row.setSongSizeVq(cursor.getInt(songSizeVqIndex));
                row.setSongSizeMq(cursor.getInt(songSizeMqIndex));
                row.setSongSizeDolbySq(cursor.getInt(songSizeDolbySqIndex));
                row.setSongSizeAq(cursor.getInt(songSizeAqIndex));
                row.setSongSizeTq(cursor.getInt(songSizeTqIndex));
                row.setSongSizeMtq(cursor.getInt(songSizeMtqIndex));
                row.setSongSizeVcq(cursor.getInt(songSizeVcqIndex));
                row.setSongHash(cursor.isNull(songHashIndex) ? null : cursor.getString(songHashIndex));
                row.setSongHashHq(cursor.isNull(songHashHqIndex) ? null : cursor.getString(songHashHqIndex));
                row.setSongHashSq(cursor.isNull(songHashSqIndex) ? null : cursor.getString(songHashSqIndex));
                row.setSongHashPq(cursor.isNull(songHashPqIndex) ? null : cursor.getString(songHashPqIndex));
                row.setSongHashVq(cursor.isNull(songHashVqIndex) ? null : cursor.getString(songHashVqIndex));
                row.setSongHashMq(cursor.isNull(songHashMqIndex) ? null : cursor.getString(songHashMqIndex));
                row.setSongHashDolbySq(cursor.isNull(songHashDolbySqIndex) ? null : cursor.getString(songHashDolbySqIndex));
                row.setSongHashAq(cursor.isNull(songHashAqIndex) ? null : cursor.getString(songHashAqIndex));
                row.setSongHashTq(cursor.isNull(songHashTqIndex) ? null : cursor.getString(songHashTqIndex));
                row.setSongHashMtq(cursor.isNull(songHashMtqIndex) ? null : cursor.getString(songHashMtqIndex));
                row.setSongHashVcq(cursor.isNull(songHashVcqIndex) ? null : cursor.getString(songHashVcqIndex));
                row.setDuration(cursor.getInt(durationIndex));
                row.setPlayableCode(cursor.getInt(playableCodeIndex));
                row.setTrySize(cursor.getInt(trySizeIndex));
                row.setTryBeginPos(cursor.getInt(tryBeginPosIndex));
                row.setTryEndPos(cursor.getInt(tryEndPosIndex));
                // The isVipUser column read here always equals the isVip argument, since the WHERE
                // clause has already filtered on it.
                row.setTryPlayable(cursor.getInt(tryPlayableIndex) != 0);
                row.setVipUser(cursor.getInt(isVipUserIndex) != 0);
                row.setVipSong(cursor.getInt(isVipSongIndex) != 0);
                row.setSingerId(cursor.isNull(singerIdIndex) ? null : cursor.getString(singerIdIndex));
                row.setSingerImg(cursor.isNull(singerImgIndex) ? null : cursor.getString(singerImgIndex));
                row.setAlbumId(cursor.isNull(albumIdIndex) ? null : cursor.getString(albumIdIndex));
                row.setAlbumName(cursor.isNull(albumNameIndex) ? null : cursor.getString(albumNameIndex));
                row.setAlbumImg(cursor.isNull(albumImgIndex) ? null : cursor.getString(albumImgIndex));
                row.setAlbumImgMini(cursor.isNull(albumImgMiniIndex) ? null : cursor.getString(albumImgMiniIndex));
                row.setAlbumImgSmall(cursor.isNull(albumImgSmallIndex) ? null : cursor.getString(albumImgSmallIndex));
                row.setAlbumImgMedium(cursor.isNull(albumImgMediumIndex) ? null : cursor.getString(albumImgMediumIndex));
                row.setAlbumImgLarge(cursor.isNull(albumImgLargeIndex) ? null : cursor.getString(albumImgLargeIndex));
                row.setMvId(cursor.isNull(mvIdIndex) ? null : cursor.getString(mvIdIndex));
                row.setIsLongAudio(cursor.getInt(isLongAudioIndex));
                // failProcess again goes through the field rather than a setter.
                row.failProcess = cursor.getInt(failProcessIndex);
                row.setSongSupportQuality(cursor.isNull(songSupportQualityIndex) ? null : cursor.getString(songSupportQualityIndex));
                row.setVipConfigStr(cursor.isNull(vipConfigStrIndex) ? null : cursor.getString(vipConfigStrIndex));
                row.setWhiteListQualityStr(cursor.isNull(whiteListQualityStrIndex) ? null : cursor.getString(whiteListQualityStrIndex));
                row.setHasAccompany(cursor.getInt(hasAccompanyIndex));
                songDescInfo = row;
            }
            // Null means no row had both this songId and this isVipUser value, even if a row with
            // the songId exists under the other flag.
            return songDescInfo;
        } finally {
            // Cleanup runs on every path, so the pooled query is returned even when a column
            // lookup throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns one stored row, or null when the table is empty. The query has no ORDER BY, so SQL
     * does not define which row LIMIT 1 yields.
     */
    @Override
    public SongDescInfo getFirst() {
        // The query has no placeholders, so the pooled query is acquired with an argument count of
        // 0 and nothing is bound.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM songdescinfo LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        SongDescInfo songDescInfo = null;
        // The query goes through the same DBUtil path as the other readers: no cursor copy and no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indexes are looked up by name, so they do not depend on the column order that SELECT
            // * returns. A missing column throws before any row is read.
            int songIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songId");
            int songNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songName");
            int singerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerName");
            int tryUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrl");
            int songUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrl");
            int songUrlHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHq");
            int songUrlSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSq");
            int songUrlPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPq");
            int songUrlVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVq");
            int songUrlMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMq");
            int songUrlDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySq");
            int songUrlAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAq");
            int songUrlTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTq");
            int songUrlMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtq");
            int songUrlVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcq");
            int tryUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrlBk");
            int songUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlBk");
            int songUrlHqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHqBk");
            int songUrlSqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSqBk");
            int songUrlPqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPqBk");
            int songUrlVqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVqBk");
            int songUrlMqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMqBk");
            int songUrlDolbySqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySqBk");
            int songUrlAqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAqBk");
            int songUrlTqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTqBk");
            int songUrlMtqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtqBk");
            int songUrlVcqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcqBk");
            int songSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSize");
            int songSizeHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeHq");
            int songSizeSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeSq");
            int songSizePqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizePq");
            int songSizeVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVq");
            int songSizeMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMq");
            int songSizeDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeDolbySq");
            int songSizeAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeAq");
            int songSizeTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeTq");
            int songSizeMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMtq");
            int songSizeVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVcq");
            int songHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHash");
            int songHashHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashHq");
            int songHashSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashSq");
            int songHashPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashPq");
            int songHashVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVq");
            int songHashMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMq");
            int songHashDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashDolbySq");
            int songHashAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashAq");
            int songHashTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashTq");
            int songHashMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMtq");
            int songHashVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVcq");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int playableCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playableCode");
            int trySizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trySize");
            int tryBeginPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryBeginPos");
            int tryEndPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryEndPos");
            int tryPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryPlayable");
            int isVipUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipUser");
            int isVipSongIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipSong");
            int singerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerId");
            int singerImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerImg");
            int albumIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            int albumNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
            int albumImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImg");
            int albumImgMiniIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMini");
            int albumImgSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgSmall");
            int albumImgMediumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMedium");
            int albumImgLargeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgLarge");
            int mvIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mvId");
            int isLongAudioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLongAudio");
            int failProcessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "failProcess");
            int songSupportQualityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSupportQuality");
            int vipConfigStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vipConfigStr");
            int whiteListQualityStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "whiteListQualityStr");
            int hasAccompanyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasAccompany");
            // LIMIT 1 caps the result at one row, so a single moveToFirst is the only cursor move
            // needed.
            if (cursor.moveToFirst()) {
                SongDescInfo row = new SongDescInfo();
                // The row is copied field by field exactly as in getBySongId. The resulting entity
                // holds its own values and does not depend on the cursor.
                row.setSongId(cursor.isNull(songIdIndex) ? null : cursor.getString(songIdIndex));
                row.setSongName(cursor.isNull(songNameIndex) ? null : cursor.getString(songNameIndex));
                row.setSingerName(cursor.isNull(singerNameIndex) ? null : cursor.getString(singerNameIndex));
                row.setTryUrl(cursor.isNull(tryUrlIndex) ? null : cursor.getString(tryUrlIndex));
                row.setSongUrl(cursor.isNull(songUrlIndex) ? null : cursor.getString(songUrlIndex));
                row.setSongUrlHq(cursor.isNull(songUrlHqIndex) ? null : cursor.getString(songUrlHqIndex));
                row.setSongUrlSq(cursor.isNull(songUrlSqIndex) ? null : cursor.getString(songUrlSqIndex));
                row.setSongUrlPq(cursor.isNull(songUrlPqIndex) ? null : cursor.getString(songUrlPqIndex));
                row.setSongUrlVq(cursor.isNull(songUrlVqIndex) ? null : cursor.getString(songUrlVqIndex));
                row.setSongUrlMq(cursor.isNull(songUrlMqIndex) ? null : cursor.getString(songUrlMqIndex));
                row.setSongUrlDolbySq(cursor.isNull(songUrlDolbySqIndex) ? null : cursor.getString(songUrlDolbySqIndex));
                row.setSongUrlAq(cursor.isNull(songUrlAqIndex) ? null : cursor.getString(songUrlAqIndex));
                row.setSongUrlTq(cursor.isNull(songUrlTqIndex) ? null : cursor.getString(songUrlTqIndex));
                row.setSongUrlMtq(cursor.isNull(songUrlMtqIndex) ? null : cursor.getString(songUrlMtqIndex));
                row.setSongUrlVcq(cursor.isNull(songUrlVcqIndex) ? null : cursor.getString(songUrlVcqIndex));
                row.setTryUrlBk(cursor.isNull(tryUrlBkIndex) ? null : cursor.getString(tryUrlBkIndex));
                row.setSongUrlBk(cursor.isNull(songUrlBkIndex) ? null : cursor.getString(songUrlBkIndex));
                row.setSongUrlHqBk(cursor.isNull(songUrlHqBkIndex) ? null : cursor.getString(songUrlHqBkIndex));
                row.setSongUrlSqBk(cursor.isNull(songUrlSqBkIndex) ? null : cursor.getString(songUrlSqBkIndex));
                row.setSongUrlPqBk(cursor.isNull(songUrlPqBkIndex) ? null : cursor.getString(songUrlPqBkIndex));
                row.setSongUrlVqBk(cursor.isNull(songUrlVqBkIndex) ? null : cursor.getString(songUrlVqBkIndex));
                row.setSongUrlMqBk(cursor.isNull(songUrlMqBkIndex) ? null : cursor.getString(songUrlMqBkIndex));
                row.setSongUrlDolbySqBk(cursor.isNull(songUrlDolbySqBkIndex) ? null : cursor.getString(songUrlDolbySqBkIndex));
                row.setSongUrlAqBk(cursor.isNull(songUrlAqBkIndex) ? null : cursor.getString(songUrlAqBkIndex));
                row.setSongUrlTqBk(cursor.isNull(songUrlTqBkIndex) ? null : cursor.getString(songUrlTqBkIndex));
                row.setSongUrlMtqBk(cursor.isNull(songUrlMtqBkIndex) ? null : cursor.getString(songUrlMtqBkIndex));
                row.setSongUrlVcqBk(cursor.isNull(songUrlVcqBkIndex) ? null : cursor.getString(songUrlVcqBkIndex));
                row.setSongSize(cursor.getInt(songSizeIndex));
                row.setSongSizeHq(cursor.getInt(songSizeHqIndex));
                row.setSongSizeSq(cursor.getInt(songSizeSqIndex));
                row.setSongSizePq(cursor.getInt(songSizePqIndex));
                row.setSongSizeVq(cursor.getInt(songSizeVqIndex));
                row.setSongSizeMq(cursor.getInt(songSizeMqIndex));
                row.setSongSizeDolbySq(cursor.getInt(songSizeDolbySqIndex));
                row.setSongSizeAq(cursor.getInt(songSizeAqIndex));
                row.setSongSizeTq(cursor.getInt(songSizeTqIndex));
                row.setSongSizeMtq(cursor.getInt(songSizeMtqIndex));
                row.setSongSizeVcq(cursor.getInt(songSizeVcqIndex));
                row.setSongHash(cursor.isNull(songHashIndex) ? null : cursor.getString(songHashIndex));
                row.setSongHashHq(cursor.isNull(songHashHqIndex) ? null : cursor.getString(songHashHqIndex));
                row.setSongHashSq(cursor.isNull(songHashSqIndex) ? null : cursor.getString(songHashSqIndex));
                row.setSongHashPq(cursor.isNull(songHashPqIndex) ? null : cursor.getString(songHashPqIndex));
                row.setSongHashVq(cursor.isNull(songHashVqIndex) ? null : cursor.getString(songHashVqIndex));
                row.setSongHashMq(cursor.isNull(songHashMqIndex) ? null : cursor.getString(songHashMqIndex));
                row.setSongHashDolbySq(cursor.isNull(songHashDolbySqIndex) ? null : cursor.getString(songHashDolbySqIndex));
                row.setSongHashAq(cursor.isNull(songHashAqIndex) ? null : cursor.getString(songHashAqIndex));
                row.setSongHashTq(cursor.isNull(songHashTqIndex) ? null : cursor.getString(songHashTqIndex));
                row.setSongHashMtq(cursor.isNull(songHashMtqIndex) ? null : cursor.getString(songHashMtqIndex));
                row.setSongHashVcq(cursor.isNull(songHashVcqIndex) ? null : cursor.getString(songHashVcqIndex));
                row.setDuration(cursor.getInt(durationIndex));
                row.setPlayableCode(cursor.getInt(playableCodeIndex));
                row.setTrySize(cursor.getInt(trySizeIndex));
                row.setTryBeginPos(cursor.getInt(tryBeginPosIndex));
                row.setTryEndPos(cursor.getInt(tryEndPosIndex));
                // Booleans use the same != 0 rule as the other readers.
                row.setTryPlayable(cursor.getInt(tryPlayableIndex) != 0);
                row.setVipUser(cursor.getInt(isVipUserIndex) != 0);
                row.setVipSong(cursor.getInt(isVipSongIndex) != 0);
                row.setSingerId(cursor.isNull(singerIdIndex) ? null : cursor.getString(singerIdIndex));
                row.setSingerImg(cursor.isNull(singerImgIndex) ? null : cursor.getString(singerImgIndex));
                row.setAlbumId(cursor.isNull(albumIdIndex) ? null : cursor.getString(albumIdIndex));
                row.setAlbumName(cursor.isNull(albumNameIndex) ? null : cursor.getString(albumNameIndex));
                row.setAlbumImg(cursor.isNull(albumImgIndex) ? null : cursor.getString(albumImgIndex));
                row.setAlbumImgMini(cursor.isNull(albumImgMiniIndex) ? null : cursor.getString(albumImgMiniIndex));
                row.setAlbumImgSmall(cursor.isNull(albumImgSmallIndex) ? null : cursor.getString(albumImgSmallIndex));
                row.setAlbumImgMedium(cursor.isNull(albumImgMediumIndex) ? null : cursor.getString(albumImgMediumIndex));
                row.setAlbumImgLarge(cursor.isNull(albumImgLargeIndex) ? null : cursor.getString(albumImgLargeIndex));
                row.setMvId(cursor.isNull(mvIdIndex) ? null : cursor.getString(mvIdIndex));
                row.setIsLongAudio(cursor.getInt(isLongAudioIndex));
                row.failProcess = cursor.getInt(failProcessIndex);
                row.setSongSupportQuality(cursor.isNull(songSupportQualityIndex) ? null : cursor.getString(songSupportQualityIndex));
                row.setVipConfigStr(cursor.isNull(vipConfigStrIndex) ? null : cursor.getString(vipConfigStrIndex));
                row.setWhiteListQualityStr(cursor.isNull(whiteListQualityStrIndex) ? null : cursor.getString(whiteListQualityStrIndex));
                row.setHasAccompany(cursor.getInt(hasAccompanyIndex));
                songDescInfo = row;
            }
            // Null here means the table holds no rows at all.
            return songDescInfo;
        } finally {
            // The cursor is closed and the query released on every path, including after a column
            // lookup throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads every row into a new list of new entities. An empty table gives an empty list, never
     * null.
     */
    @Override
    public List<SongDescInfo> getAll() {
        // The query has no filter and no ORDER BY, so the list follows whatever order SQLite
        // returns the rows in.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM songdescinfo", 0);
        this.__db.assertNotSuspendingTransaction();
        // The cursor is not copied first, so all rows are read while the cursor stays open inside
        // the try block.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indexes are resolved once for the whole result rather than once per row, and each
            // iteration of the loop reuses them.
            int songIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songId");
            int songNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songName");
            int singerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerName");
            int tryUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrl");
            int songUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrl");
            int songUrlHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHq");
            int songUrlSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSq");
            int songUrlPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPq");
            int songUrlVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVq");
            int songUrlMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMq");
            int songUrlDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySq");
            int songUrlAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAq");
            int songUrlTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTq");
            int songUrlMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtq");
            int songUrlVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcq");
            int tryUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryUrlBk");
            int songUrlBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlBk");
            int songUrlHqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlHqBk");
            int songUrlSqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlSqBk");
            int songUrlPqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlPqBk");
            int songUrlVqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVqBk");
            int songUrlMqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMqBk");
            int songUrlDolbySqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlDolbySqBk");
            int songUrlAqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlAqBk");
            int songUrlTqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlTqBk");
            int songUrlMtqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlMtqBk");
            int songUrlVcqBkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songUrlVcqBk");
            int songSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSize");
            int songSizeHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeHq");
            int songSizeSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeSq");
            int songSizePqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizePq");
            int songSizeVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVq");
            int songSizeMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMq");
            int songSizeDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeDolbySq");
            int songSizeAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeAq");
            int songSizeTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeTq");
            int songSizeMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeMtq");
            int songSizeVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSizeVcq");
            int songHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHash");
            int songHashHqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashHq");
            int songHashSqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashSq");
            int songHashPqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashPq");
            int songHashVqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVq");
            int songHashMqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMq");
            int songHashDolbySqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashDolbySq");
            int songHashAqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashAq");
            int songHashTqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashTq");
            int songHashMtqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashMtq");
            int songHashVcqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songHashVcq");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int playableCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playableCode");
            int trySizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trySize");
            int tryBeginPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryBeginPos");
            int tryEndPosIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryEndPos");
            int tryPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tryPlayable");
            int isVipUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipUser");
            int isVipSongIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isVipSong");
            int singerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerId");
            int singerImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "singerImg");
            int albumIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            int albumNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumName");
            int albumImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImg");
            int albumImgMiniIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMini");
            int albumImgSmallIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgSmall");
            int albumImgMediumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgMedium");
            int albumImgLargeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumImgLarge");
            int mvIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mvId");
            int isLongAudioIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isLongAudio");
            int failProcessIndex = CursorUtil.getColumnIndexOrThrow(cursor, "failProcess");
            int songSupportQualityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "songSupportQuality");
            int vipConfigStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vipConfigStr");
            int whiteListQualityStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "whiteListQualityStr");
            int hasAccompanyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasAccompany");
            // The list is presized to the cursor's row count, so adding rows does not make it
            // grow. With zero rows the list starts empty and stays empty.
            ArrayList<SongDescInfo> arrayList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row. moveToNext both enters the first row and
            // ends the loop after the last, so no moveToFirst is needed.
            while (cursor.moveToNext()) {
                // A fresh entity is built for each row, so the returned list holds separate
                // objects. Changing one does not affect the others.
                SongDescInfo songDescInfo = new SongDescInfo();
                // Text columns use the same isNull check as the single-row readers, so NULL comes
                // back as null in every entity.
                songDescInfo.setSongId(cursor.isNull(songIdIndex) ? null : cursor.getString(songIdIndex));
                songDescInfo.setSongName(cursor.isNull(songNameIndex) ? null : cursor.getString(songNameIndex));
                songDescInfo.setSingerName(cursor.isNull(singerNameIndex) ? null : cursor.getString(singerNameIndex));
                songDescInfo.setTryUrl(cursor.isNull(tryUrlIndex) ? null : cursor.getString(tryUrlIndex));
                songDescInfo.setSongUrl(cursor.isNull(songUrlIndex) ? null : cursor.getString(songUrlIndex));
                songDescInfo.setSongUrlHq(cursor.isNull(songUrlHqIndex) ? null : cursor.getString(songUrlHqIndex));
                songDescInfo.setSongUrlSq(cursor.isNull(songUrlSqIndex) ? null : cursor.getString(songUrlSqIndex));
                songDescInfo.setSongUrlPq(cursor.isNull(songUrlPqIndex) ? null : cursor.getString(songUrlPqIndex));
                songDescInfo.setSongUrlVq(cursor.isNull(songUrlVqIndex) ? null : cursor.getString(songUrlVqIndex));
                songDescInfo.setSongUrlMq(cursor.isNull(songUrlMqIndex) ? null : cursor.getString(songUrlMqIndex));
                songDescInfo.setSongUrlDolbySq(cursor.isNull(songUrlDolbySqIndex) ? null : cursor.getString(songUrlDolbySqIndex));
                songDescInfo.setSongUrlAq(cursor.isNull(songUrlAqIndex) ? null : cursor.getString(songUrlAqIndex));
                songDescInfo.setSongUrlTq(cursor.isNull(songUrlTqIndex) ? null : cursor.getString(songUrlTqIndex));
                songDescInfo.setSongUrlMtq(cursor.isNull(songUrlMtqIndex) ? null : cursor.getString(songUrlMtqIndex));
                songDescInfo.setSongUrlVcq(cursor.isNull(songUrlVcqIndex) ? null : cursor.getString(songUrlVcqIndex));
                songDescInfo.setTryUrlBk(cursor.isNull(tryUrlBkIndex) ? null : cursor.getString(tryUrlBkIndex));
                songDescInfo.setSongUrlBk(cursor.isNull(songUrlBkIndex) ? null : cursor.getString(songUrlBkIndex));
                songDescInfo.setSongUrlHqBk(cursor.isNull(songUrlHqBkIndex) ? null : cursor.getString(songUrlHqBkIndex));
                songDescInfo.setSongUrlSqBk(cursor.isNull(songUrlSqBkIndex) ? null : cursor.getString(songUrlSqBkIndex));
                songDescInfo.setSongUrlPqBk(cursor.isNull(songUrlPqBkIndex) ? null : cursor.getString(songUrlPqBkIndex));
                songDescInfo.setSongUrlVqBk(cursor.isNull(songUrlVqBkIndex) ? null : cursor.getString(songUrlVqBkIndex));
                songDescInfo.setSongUrlMqBk(cursor.isNull(songUrlMqBkIndex) ? null : cursor.getString(songUrlMqBkIndex));
                songDescInfo.setSongUrlDolbySqBk(cursor.isNull(songUrlDolbySqBkIndex) ? null : cursor.getString(songUrlDolbySqBkIndex));
                songDescInfo.setSongUrlAqBk(cursor.isNull(songUrlAqBkIndex) ? null : cursor.getString(songUrlAqBkIndex));
                songDescInfo.setSongUrlTqBk(cursor.isNull(songUrlTqBkIndex) ? null : cursor.getString(songUrlTqBkIndex));
                songDescInfo.setSongUrlMtqBk(cursor.isNull(songUrlMtqBkIndex) ? null : cursor.getString(songUrlMtqBkIndex));
                songDescInfo.setSongUrlVcqBk(cursor.isNull(songUrlVcqBkIndex) ? null : cursor.getString(songUrlVcqBkIndex));
                // Sizes are read with getInt, as in the other three readers.
                songDescInfo.setSongSize(cursor.getInt(songSizeIndex));
                songDescInfo.setSongSizeHq(cursor.getInt(songSizeHqIndex));
                songDescInfo.setSongSizeSq(cursor.getInt(songSizeSqIndex));
                songDescInfo.setSongSizePq(cursor.getInt(songSizePqIndex));
                songDescInfo.setSongSizeVq(cursor.getInt(songSizeVqIndex));
                songDescInfo.setSongSizeMq(cursor.getInt(songSizeMqIndex));
                songDescInfo.setSongSizeDolbySq(cursor.getInt(songSizeDolbySqIndex));
                songDescInfo.setSongSizeAq(cursor.getInt(songSizeAqIndex));
                songDescInfo.setSongSizeTq(cursor.getInt(songSizeTqIndex));
                songDescInfo.setSongSizeMtq(cursor.getInt(songSizeMtqIndex));
                songDescInfo.setSongSizeVcq(cursor.getInt(songSizeVcqIndex));
                songDescInfo.setSongHash(cursor.isNull(songHashIndex) ? null : cursor.getString(songHashIndex));
                songDescInfo.setSongHashHq(cursor.isNull(songHashHqIndex) ? null : cursor.getString(songHashHqIndex));
                songDescInfo.setSongHashSq(cursor.isNull(songHashSqIndex) ? null : cursor.getString(songHashSqIndex));
                songDescInfo.setSongHashPq(cursor.isNull(songHashPqIndex) ? null : cursor.getString(songHashPqIndex));
                songDescInfo.setSongHashVq(cursor.isNull(songHashVqIndex) ? null : cursor.getString(songHashVqIndex));
                songDescInfo.setSongHashMq(cursor.isNull(songHashMqIndex) ? null : cursor.getString(songHashMqIndex));
                songDescInfo.setSongHashDolbySq(cursor.isNull(songHashDolbySqIndex) ? null : cursor.getString(songHashDolbySqIndex));
                songDescInfo.setSongHashAq(cursor.isNull(songHashAqIndex) ? null : cursor.getString(songHashAqIndex));
                songDescInfo.setSongHashTq(cursor.isNull(songHashTqIndex) ? null : cursor.getString(songHashTqIndex));
                songDescInfo.setSongHashMtq(cursor.isNull(songHashMtqIndex) ? null : cursor.getString(songHashMtqIndex));
                songDescInfo.setSongHashVcq(cursor.isNull(songHashVcqIndex) ? null : cursor.getString(songHashVcqIndex));
                songDescInfo.setDuration(cursor.getInt(durationIndex));
                songDescInfo.setPlayableCode(cursor.getInt(playableCodeIndex));
                songDescInfo.setTrySize(cursor.getInt(trySizeIndex));
                songDescInfo.setTryBeginPos(cursor.getInt(tryBeginPosIndex));
                songDescInfo.setTryEndPos(cursor.getInt(tryEndPosIndex));
                // The three flags are decoded from 1/0 with != 0, just as the single-row readers
                // do.
                songDescInfo.setTryPlayable(cursor.getInt(tryPlayableIndex) != 0);
                songDescInfo.setVipUser(cursor.getInt(isVipUserIndex) != 0);
                songDescInfo.setVipSong(cursor.getInt(isVipSongIndex) != 0);
                songDescInfo.setSingerId(cursor.isNull(singerIdIndex) ? null : cursor.getString(singerIdIndex));
                songDescInfo.setSingerImg(cursor.isNull(singerImgIndex) ? null : cursor.getString(singerImgIndex));
                songDescInfo.setAlbumId(cursor.isNull(albumIdIndex) ? null : cursor.getString(albumIdIndex));
                songDescInfo.setAlbumName(cursor.isNull(albumNameIndex) ? null : cursor.getString(albumNameIndex));
                songDescInfo.setAlbumImg(cursor.isNull(albumImgIndex) ? null : cursor.getString(albumImgIndex));
                songDescInfo.setAlbumImgMini(cursor.isNull(albumImgMiniIndex) ? null : cursor.getString(albumImgMiniIndex));
                songDescInfo.setAlbumImgSmall(cursor.isNull(albumImgSmallIndex) ? null : cursor.getString(albumImgSmallIndex));
                songDescInfo.setAlbumImgMedium(cursor.isNull(albumImgMediumIndex) ? null : cursor.getString(albumImgMediumIndex));
                songDescInfo.setAlbumImgLarge(cursor.isNull(albumImgLargeIndex) ? null : cursor.getString(albumImgLargeIndex));
                songDescInfo.setMvId(cursor.isNull(mvIdIndex) ? null : cursor.getString(mvIdIndex));
                songDescInfo.setIsLongAudio(cursor.getInt(isLongAudioIndex));
                // failProcess is assigned to the field directly, matching the write side.
                songDescInfo.failProcess = cursor.getInt(failProcessIndex);
                songDescInfo.setSongSupportQuality(cursor.isNull(songSupportQualityIndex) ? null : cursor.getString(songSupportQualityIndex));
                songDescInfo.setVipConfigStr(cursor.isNull(vipConfigStrIndex) ? null : cursor.getString(vipConfigStrIndex));
                songDescInfo.setWhiteListQualityStr(cursor.isNull(whiteListQualityStrIndex) ? null : cursor.getString(whiteListQualityStrIndex));
                songDescInfo.setHasAccompany(cursor.getInt(hasAccompanyIndex));
                // Rows are appended in cursor order, so the list order is the order SQLite
                // returned.
                arrayList.add(songDescInfo);
            }
            // The list is returned before the finally block closes the cursor. The entities hold
            // copied values, so they stay usable after the cursor is closed.
            return arrayList;
        } finally {
            // The cursor is closed and the query released even when reading a row throws partway
            // through the loop.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns Collections.emptyList(), an immutable empty list of classes. The method reads no
     * instance state and never touches the database.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
