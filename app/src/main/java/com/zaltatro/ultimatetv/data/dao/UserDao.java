/*
 * Room data-access interface for User rows keyed by userid. The Maybe-returning reads defer their
 * query until subscription; the plain reads run on the calling thread and return null when nothing
 * matches.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.User;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface UserDao {
    @Query("SELECT * FROM user LIMIT 1")
    User getFirst();

    @Query("SELECT * FROM user WHERE userid = :userid")
    Maybe<User> observeByUserId(String userid);

    @Query("SELECT * FROM user WHERE userid = :userid")
    User getByUserId(String userid);

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(User user);

    /**
     * Returns how many rows were changed, 0 if none matched.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(User user);

    @Delete
    int delete(User user);

    @Query("DELETE FROM user")
    int deleteAll();

    @Query("SELECT * FROM user")
    Maybe<List<User>> getAll();
}
