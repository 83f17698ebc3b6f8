package com.zaltatro.playerHD.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.ChannelSongsResult;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the songs of a channel-songs answer (channel id -> songs) into a ChannelSongsResult, with
 * each channel's last song hash as where it got to.
 */
public class ResponseImpl extends ResponseParser {

    private HashMap songs = new HashMap();

    @Override
    public void handleResponse(Object answer) {
        songs = answer instanceof HashMap ? (HashMap) answer : new HashMap();
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof ChannelSongsResult) {
            ChannelSongsResult result = (ChannelSongsResult) target;
            result.songs = new HashMap(songs);
            result.offsets = new HashMap();
            for (Object key : songs.keySet()) {
                List list = (List) songs.get(key);
                if (list != null && !list.isEmpty()) {
                    result.offsets.put(key, ((KGSong) list.get(list.size() - 1)).getHash());
                }
            }
        }
    }
}
