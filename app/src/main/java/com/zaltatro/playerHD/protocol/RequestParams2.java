package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

/**
 * Request of the song-list service: 100 the rank lists; 101 songs of the song list "cid" (the
 * bills of NetBillList) or of the rank list "rankid" (chart lists); with a "tagid" parameter
 * instead the label commands apply.
 */
public class RequestParams2 extends RequestParams {

    @Override
    public Object execute() {
        if (getCmd() == 100) {
            return UltimateSongApi.getToplistList().blockingFirst();
        }
        if (getCmd() == 101 && params.containsKey("rankid")) {
            return UltimateSongApi.getTopSongList(serverPage(), pageSize(), getString("rankid")).blockingFirst();
        }
        if (getCmd() == 101 && params.containsKey("cid")) {
            return UltimateSongApi.getSongListInPlayList(getString("cid"), serverPage(), pageSize())
                    .blockingFirst();
        }
        return super.execute();
    }
}
