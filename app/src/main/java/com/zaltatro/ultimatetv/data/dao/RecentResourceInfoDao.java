/*
 * Declares the storage operations for RecentResourceInfo records, which are keyed by a string id.
 * Every method returns its result directly except the full read, which returns an RxJava Single.
 */
package com.zaltatro.ultimatetv.data.dao;

import com.zaltatro.ultimatetv.data.entity.RecentResourceInfo;
import java.util.List;

/**
 * Room DAO of the RecentResourceInfo table; RecentResourceInfoDaoImpl is its implementation.
 */
public interface RecentResourceInfoDao {

    long insert(RecentResourceInfo resourceInfo);

    void update(RecentResourceInfo resourceInfo);

    void delete(RecentResourceInfo resourceInfo);

    void deleteById(String resourceId);

    void deleteAll();

    io.reactivex.Single<List<RecentResourceInfo>> getAllResourceInfo();

    RecentResourceInfo getResourceInfo(String resourceId);
}
