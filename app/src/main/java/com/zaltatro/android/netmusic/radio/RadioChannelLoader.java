package com.zaltatro.android.netmusic.radio;

import android.content.Context;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.ChannelDao;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;

/**
 * Radio channels for the radio page: those stored on the device, or the server's radio list
 * (through the SDK's song API), each group a class and each channel with the songs the server
 * plays on it. The server's first group holds the recommended channels.
 */
public class RadioChannelLoader {

    /** Class id of the server's first group: the recommended channels. */
    public static final int REC_CLASS_ID = 1;

    private final Context context;
    private final boolean offline;
    private final String sourcePath;

    /** offline: use only what is stored on the device. */
    public RadioChannelLoader(Context context, boolean offline, String sourcePath) {
        this.context = context;
        this.offline = offline;
        this.sourcePath = sourcePath;
    }

    /** The stored channels; when none are stored (and not offline), the server's, which are stored. */
    public ArrayList<Channel> loadChannels() {
        ArrayList<Channel> channels = ChannelDao.getInstance().getChannels();
        if (channels.isEmpty() && !offline) {
            channels = requestChannels();
            for (Channel channel : channels) {
                ChannelDao.getInstance().saveChannel(channel);
                if (!channel.getSongList().isEmpty()) {
                    ChannelDao.getInstance().saveChannelSong(channel.getFmId(), channel.getFmType(),
                            channel.getOffset(), channel.getSongList().get(0));
                }
            }
        }
        return channels;
    }

    /** The stored recommended channels. */
    public ArrayList<Channel> loadRecChannels() {
        ArrayList<Channel> rec = new ArrayList<Channel>();
        for (Channel channel : ChannelDao.getInstance().getChannels()) {
            if (channel.getClassId() == REC_CLASS_ID) {
                rec.add(channel);
            }
        }
        return rec;
    }

    /** The server's channels with their songs; empty when the server could not be asked. */
    public ArrayList<Channel> requestChannels() {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        Response<RadioList> response;
        try {
            response = UltimateSongApi.getRadioList().blockingFirst();
        } catch (RuntimeException e) {
            return channels;
        }
        RadioList list = response != null && response.isSuccess() ? response.getData() : null;
        if (list == null || list.groups == null) {
            return channels;
        }
        int order = 0;
        for (int g = 0; g < list.groups.size(); g++) {
            RadioGroupList group = list.groups.get(g);
            if (group == null || group.list == null) {
                continue;
            }
            for (RadioGroupList.Radio radio : group.list) {
                int fmId;
                try {
                    fmId = Integer.parseInt(radio.radioId);
                } catch (NumberFormatException e) {
                    continue;
                }
                Channel channel = new Channel();
                channel.setFmId(fmId);
                channel.setFmType(0);
                channel.setFmName(radio.radioName);
                channel.setClassId(g + 1);
                channel.setClassName(group.getGroupName());
                channel.setImgUrl(radio.radioImg);
                channel.setFmOrder(order++);
                channel.setOffset("0");
                channel.setSource(sourcePath);
                channel.getSongList().addAll(requestSongs(radio.radioId));
                channels.add(channel);
            }
        }
        return channels;
    }

    /** The songs the server plays on the channel now. */
    public ArrayList<KGSong> requestSongs(String radioId) {
        Response<SongList> response;
        try {
            response = UltimateSongApi.getRadioSongList(radioId).blockingFirst();
        } catch (RuntimeException e) {
            return new ArrayList<KGSong>();
        }
        com.zaltatro.framework.netmusic.bills.entity.BillsPageResult page =
                BillsProtocol.toPageResult(response, sourcePath, null);
        return page == null ? new ArrayList<KGSong>() : page.getSongs();
    }
}
