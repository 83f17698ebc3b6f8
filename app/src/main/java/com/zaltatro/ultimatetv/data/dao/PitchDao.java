package com.zaltatro.ultimatetv.data.dao;

import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import io.reactivex.Single;
import java.util.List;

/**
 * Room DAO of the Pitch table; PitchInfoDaoImpl is its implementation.
 */
public interface PitchDao {

    void delete(PitchInfo pitchInfo);

    PitchInfo getByAccId(String accId);

    Single<PitchInfo> getByAccIdRx(String accId);

    void insert(PitchInfo pitchInfo);

    void deleteAll();

    List<PitchInfo> getAll();
}
