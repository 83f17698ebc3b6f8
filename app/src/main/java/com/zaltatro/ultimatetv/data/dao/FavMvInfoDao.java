/*
 * Room data access for favourite MV rows, where each query is scoped to one userId and, in most
 * cases, to one favVersion. The reads return rows newest collectTime first. They can return
 * everything, one page, a count, or a single match. findLatestByMvId works out the current version
 * by itself, from the FavMvVersion table. The deletes remove a whole version, every version below
 * a given one, or chosen mvIds across all versions.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.FavMvInfo;

import java.util.List;

@Dao
public interface FavMvInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<FavMvInfo> favMvList);

    // 插入时如有重复，主键相同的，替换
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFavMv(FavMvInfo favMvInfo);

    /**
     * Returns how many rows matched the entity's primary key, so 0 means the row was not found.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateFavMv(FavMvInfo favMvInfo);

    @Query("SELECT * FROM FavMvInfo WHERE userId = :userId AND favVersion = :favVersion ORDER BY collectTime DESC")
    List<FavMvInfo> queryByVersion(String userId, long favVersion);

    /**
     * pageIndex starts at 1. For pageSize 20 and pageIndex 3 the offset is (3 - 1) * 20 = 40,
     * which gives rows 41 to 60.
     */
    @Query("SELECT * FROM FavMvInfo WHERE userId = :userId AND favVersion = :favVersion ORDER BY collectTime DESC LIMIT :pageSize OFFSET (:pageIndex - 1) * :pageSize")
    List<FavMvInfo> queryPage(String userId, long favVersion, int pageSize, int pageIndex);

    @Query("SELECT COUNT(*) FROM FavMvInfo WHERE userId = :userId AND favVersion = :favVersion")
    int countByVersion(String userId, long favVersion);

    @Query("SELECT * FROM FavMvInfo WHERE userId = :userId AND mvId = :mvId AND favVersion = :favVersion ORDER BY collectTime DESC limit 1")
    FavMvInfo findByMvIdAndVersion(String userId, String mvId, long favVersion);

    /**
     * The subquery takes the user's highest favVersion in FavMvVersion. When the user has no row
     * there, COALESCE yields -1, so only rows stored with favVersion -1 can match.
     */
    @Query("SELECT * FROM FavMvInfo WHERE userId = :userId AND mvId = :mvId AND favVersion =  (SELECT COALESCE(MAX(favVersion), -1) FROM FavMvVersion WHERE userId = :userId) ORDER BY collectTime DESC limit 1")
    FavMvInfo findLatestByMvId(String userId, String mvId);

    @Delete
    int deleteFavMv(FavMvInfo favMvInfo);

    @Query("DELETE FROM FavMvInfo WHERE userId = :userId AND favVersion = :version")
    int deleteByVersion(String userId, long version);

    /**
     * Strictly less than, so rows of the given version itself are kept.
     */
    @Query("DELETE FROM FavMvInfo WHERE userId = :userId AND favVersion < :version")
    int deleteOlderThan(String userId, long version);

    @Query("DELETE FROM FavMvInfo WHERE userId = :userId AND mvId IN (:mvIds)")
    int deleteByMvIds(String userId, String[] mvIds);

    @Query("DELETE FROM FavMvInfo WHERE userId = :userId AND favVersion = :favVersion")
    int deleteByFavVersion(String userId, long favVersion);
}
