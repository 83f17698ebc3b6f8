package com.zaltatro.ultimatetv.data.repository;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;

import io.reactivex.Observable;

/** Where the KTV side data of an accompaniment comes from (pitch line, singer photos). */
public interface SongInfoSource {

    Observable<Response<PitchInfo>> getPitchInfo(String accompanyId);

    Observable<Response<SingerPhotoInfo>> getSingerPhotoInfo(String singerId);

    Observable<Response<SingerPhotoInfo>> getSingerPhotoInfoByAccompany(String accompanyId);
}
