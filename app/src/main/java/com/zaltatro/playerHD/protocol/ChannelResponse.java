package com.zaltatro.playerHD.protocol;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.playerHD.utils.CacheUtils;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.RadioList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the radio channels: every radio of every group becomes a Channel (FM id, name, picture),
 * its class the group's place (from 1) and name. Radios whose id is no number are left out.
 */
public class ChannelResponse extends ResponseHandler {

    private final List<Channel> channels = new ArrayList<Channel>();
    private String version;

    @Override
    public void handleResponse(Object answer) {
        channels.clear();
        version = null;
        if (!(answer instanceof Response)) {
            return;
        }
        Object data = ((Response<?>) answer).getData();
        if (!(data instanceof RadioList) || ((RadioList) data).groups == null) {
            return;
        }
        List<RadioGroupList> groups = ((RadioList) data).groups;
        for (int g = 0; g < groups.size(); g++) {
            RadioGroupList group = groups.get(g);
            if (group.list == null) {
                continue;
            }
            for (RadioGroupList.Radio radio : group.list) {
                Channel channel = new Channel();
                try {
                    channel.setFmId(Integer.parseInt(radio.radioId.trim()));
                } catch (RuntimeException e) {
                    continue;
                }
                channel.setFmName(radio.radioName);
                channel.setImgUrl(radio.radioImg);
                channel.setClassId(g + 1);
                channel.setClassName(group.groupName);
                channels.add(channel);
            }
        }
        StringBuilder all = new StringBuilder();
        for (Channel channel : channels) {
            all.append(channel.getId()).append(':').append(channel.getName()).append(';');
        }
        version = Integer.toHexString(all.toString().hashCode());
    }

    /** Version of the answer's channel list (its ids and names); null before an answer. */
    public String getVersion() {
        return version;
    }

    /** Whether the answer's channel list differs from the one whose version was kept last. */
    public boolean isChanged() {
        return version != null && !version.equals(CacheUtils.get(AppConfig.CHANNEL_VERSION));
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof List) {
            ((List<Channel>) target).addAll(channels);
        }
    }
}
