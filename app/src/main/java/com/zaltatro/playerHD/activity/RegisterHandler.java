package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.playerHD.entity.RegisterInfo;

/** CloudRegisterActivity's work handler: what 1 registers the RegisterInfo it carries on the account server. */
class RegisterHandler extends Handler {

    private final CloudRegisterActivity activity;

    RegisterHandler(CloudRegisterActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof RegisterInfo)) {
            return;
        }
        RegisterInfo info = (RegisterInfo) msg.obj;
        // The user name is also the nick name; sex unknown (0).
        UserData user = new RegUserProtocol().register(info.getUsername(), 0, info.getPassword(),
                info.getUsername(), info.getEmail(), null, null);
        if (activity.requestListener != null) {
            activity.requestListener.onRegisterResult(info, user);
        }
    }
}
