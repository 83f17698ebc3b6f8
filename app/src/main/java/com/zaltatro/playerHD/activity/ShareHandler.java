package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.share.ShareHelper;

/**
 * The share handlers of the tablet screens.
 * On ShareActivity (main looper): the post's outcome, what 1 posted (toast, screen closes), else failed.
 * On DialogShareListActivity (work looper): what 1 signs in to Tencent Weibo, 2 to Sina Weibo.
 * On the song lists (work looper): a message carrying a KGSong opens the share of that song on the
 * ShareHelper whose progress shows.
 */
class ShareHandler extends Handler {

    static final int POSTED = 1;
    static final int FAILED = 0;

    private final Activity activity;

    ShareHandler(ShareActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    ShareHandler(Activity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity instanceof ShareActivity) {
            ShareActivity share = (ShareActivity) activity;
            if (share.isFinishing()) {
                return;
            }
            if (msg.what == POSTED) {
                share.showMessageRes(R.string.share_success);
                share.closeActivity();
            } else {
                share.showMessageRes(R.string.share_failure);
            }
        } else if (activity instanceof DialogShareListActivity) {
            DialogShareListActivity list = (DialogShareListActivity) activity;
            if (msg.what == 1) {
                list.loginQq();
            } else if (msg.what == 2) {
                list.loginSina();
            }
        } else if (msg.obj instanceof KGSong) {
            ShareHelper.sharePending((KGSong) msg.obj);
        }
    }
}
