/*
 * Kept public facade that forwards teaching-video, room and program lookups unchanged to
 * LiveVideoApi.
 */
package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Program;
import com.zaltatro.ultimatetv.entity.TeachingVideoList;

import io.reactivex.Observable;

@Keep
public class UltimateVideoApi {

    private static final String TAG = "UltimateVideoApi";

    public static Observable<Response<TeachingVideoList>> getTeachingVideoList(int page, int size,int iptv) {
        return LiveVideoApi.getTeachingVideoList(page, size,iptv);
    }

    public static Observable<Response<Program>> getLiveRoomInfo(String roomId) {
        return LiveVideoApi.getLiveRoomInfo(roomId);
    }

    /**
     * Takes a program id rather than a room id, but reaches the same room-info endpoint in
     * LiveVideoApi.
     */
    public static Observable<Response<Program>> getLiveProgramInfo(String id) {
        return LiveVideoApi.getProgramInfo(id);
    }
}
