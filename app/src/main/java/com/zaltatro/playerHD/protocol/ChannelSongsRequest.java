package com.zaltatro.playerHD.protocol;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Request of the radio service for the next songs of one channel (the one at index in the
 * channels): its answer is a map of the channel's id to at most count songs. The callers retry
 * once on the secondary address (setPrimary(false)); the SDK's server has a single address.
 */
public class ChannelSongsRequest extends RequestParams {

    private final List channels;
    private final int playingChannelId;
    private final int index;
    private final int count;
    private boolean primary = true;

    public ChannelSongsRequest(List channels, int playingChannelId, int index, int count) {
        this.channels = channels;
        this.playingChannelId = playingChannelId;
        this.index = index;
        this.count = count;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public Object execute() {
        HashMap<Long, ArrayList<KGSong>> songs = new HashMap<Long, ArrayList<KGSong>>();
        if (channels == null || index < 0 || index >= channels.size()) {
            return songs;
        }
        Channel channel = (Channel) channels.get(index);
        Response<SongList> response = UltimateSongApi.getRadioSongList(String.valueOf(channel.getId()))
                .blockingFirst();
        if (response == null || response.getData() == null || response.getData().getList() == null) {
            return songs;
        }
        ArrayList<KGSong> list = new ArrayList<KGSong>();
        for (Song s : response.getData().getList()) {
            KGSong song = BillsProtocol.toKGSong(s);
            if (song != null) {
                list.add(song);
                if (list.size() >= count) {
                    break;
                }
            }
        }
        if (!list.isEmpty()) {
            songs.put(Long.valueOf(channel.getId()), list);
        }
        return songs;
    }
}
