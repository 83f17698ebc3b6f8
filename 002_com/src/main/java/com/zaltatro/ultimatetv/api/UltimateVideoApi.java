package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Program;
import com.zaltatro.ultimatetv.entity.TeachingVideoList;

import io.reactivex.b0_2;

@Keep
public class UltimateVideoApi {

    private static final String TAG = "UltimateVideoApi";

    public static b0_2<Response<TeachingVideoList>> getTeachingVideoList(int page, int size,int iptv) {
        return LiveVideoApi.getTeachingVideoList(page, size,iptv);
    }

    public static b0_2<Response<Program>> getLiveRoomInfo(String roomId) {
        return LiveVideoApi.getLiveRoomInfo(roomId);
    }

    /**
     * Uses LiveVideoApi.getProgramInfo, which posts to the same room-info endpoint as
     * getLiveRoomInfo, keyed by program id.
     */
    public static b0_2<Response<Program>> getLiveProgramInfo(String id) {
        return LiveVideoApi.getProgramInfo(id);
    }
}
