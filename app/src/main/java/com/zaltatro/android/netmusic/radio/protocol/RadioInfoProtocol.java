package com.zaltatro.android.netmusic.radio.protocol;

import android.content.Context;

import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.RadioList;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts of a radio channel (its name) from the server's channel list (SDK song API).
 */
public class RadioInfoProtocol {

    /** The answer: the channels found for the asked id (none when it is unknown). */
    public static class Result {

        /** One channel: id and name. */
        public static class ChannelInfo {
            public int fmId;
            public String name;
        }

        private boolean success;
        public List<ChannelInfo> channels = new ArrayList<ChannelInfo>();

        public boolean isSuccess() {
            return success;
        }
    }

    private final Context context;

    public RadioInfoProtocol(Context context) {
        this.context = context;
    }

    /** The channel fmId (the server knows one type of channel, so fmType does not narrow it). */
    public Result request(int fmId, int fmType) {
        Result result = new Result();
        Response<RadioList> response;
        try {
            response = UltimateSongApi.getRadioList().blockingFirst();
        } catch (RuntimeException e) {
            return result;
        }
        RadioList list = response != null && response.isSuccess() ? response.getData() : null;
        if (list == null || list.groups == null) {
            return result;
        }
        result.success = true;
        for (RadioGroupList group : list.groups) {
            if (group == null || group.list == null) {
                continue;
            }
            for (RadioGroupList.Radio radio : group.list) {
                if (String.valueOf(fmId).equals(radio.radioId)) {
                    Result.ChannelInfo info = new Result.ChannelInfo();
                    info.fmId = fmId;
                    info.name = radio.radioName;
                    result.channels.add(info);
                }
            }
        }
        return result;
    }
}
