/*
 * Maps commands 103 and 104 to the SDK's singer calls, both keyed by "singerid"; other commands
 * fall through to the label commands.
 */
package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

/**
 * Request of the singer service: 103 songs of the singer "singerid", 104 the singer's albums.
 */
public class RequestParams4 extends RequestParams {

    @Override
    public Object execute() {
        switch (getCmd()) {
            case 103:
                return UltimateSongApi.getSingerSongList(getString("singerid"), serverPage(), pageSize())
                        .blockingFirst();
            case 104:
                // Unlike the song call, this call takes the page before the singer id and ends
                // with a fixed 0.
                return UltimateSongApi.getSingerAlbumList(serverPage(), pageSize(), getString("singerid"), 0)
                        .blockingFirst();
            default:
                return super.execute();
        }
    }
}
