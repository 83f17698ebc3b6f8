package com.zaltatro.playerHD.protocol;

import com.zaltatro.ultimatetv.api.UltimateSongApi;

import java.util.Hashtable;

/**
 * Request of the radio service: cmd 5 asks for the radio channels (of channel class "classid",
 * 0 for all). The callers retry once on the secondary address (setPrimary(false)); the SDK's
 * server has a single address, so both tries ask it.
 */
public class ChannelRequest extends RequestParams {

    private boolean primary = true;

    public ChannelRequest(Hashtable params) {
        super(params);
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public Object execute() {
        if (getCmd() == 5) {
            return UltimateSongApi.getRadioList().blockingFirst();
        }
        return super.execute();
    }
}
