/*
 * Declares the Room operations on the protocolContent table; the lookup and delete queries key
 * rows by protocolType.
 */
package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.common.privacy.ProtocolRecord;

import java.util.List;

import io.reactivex.Maybe;

/** The privacy protocol texts kept per protocol type (table ProtocolContent). */
@Dao
public interface ProtocolContentDao {

    /**
     * onConflict 1 is Room's REPLACE strategy: a record whose key already exists overwrites the
     * stored row instead of failing.
     */
    @Insert(onConflict = 1)
    void insert(List<ProtocolRecord> list);

    /**
     * Also uses REPLACE, and returns the row id of the row written.
     */
    @Insert(onConflict = 1)
    long insertAndReturnId(ProtocolRecord protocolContent);

    @Delete
    void delete(ProtocolRecord protocolContent);

    @Update(onConflict = 1)
    void update(ProtocolRecord protocolContent);

    @Query("SELECT * FROM protocolContent WHERE protocolType = :protocolType")
    ProtocolRecord findByType(String protocolType);

    @Query("DELETE FROM protocolContent")
    void deleteAll();

    @Query("DELETE FROM protocolContent WHERE protocolType =:protocolType")
    void deleteById(String protocolType);

    @Query("SELECT * FROM protocolContent")
    Maybe<List<ProtocolRecord>> getAll();
}
