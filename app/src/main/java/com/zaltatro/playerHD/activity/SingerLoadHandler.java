/*
 * Fetches the singer's intro on a background looper and always posts MSG_SINGER_INFO to the
 * activity's uiHandler, with the intro or null.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;

/** Work-looper side of the singer page: message 1 fetches the singer's intro for the header. */
class SingerLoadHandler extends Handler {

    private final SingerSingleAudioAndSpecialActivity activity;

    SingerLoadHandler(SingerSingleAudioAndSpecialActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        String intro = null;
        try {
            // Blocking call; a null result or a thrown runtime exception lands in the catch and
            // leaves intro null.
            SingerListApi.SingerInfoResult result = SingerListApi.requestSingerInfo(activity.singer.getSingerId());
            if (result.success && result.info != null) {
                intro = result.info.intro;
            }
        } catch (RuntimeException e) {
            intro = null;
        }
        // Sent even on failure so the UI side can hide the header spinner; a null obj keeps the
        // intro text already shown.
        activity.uiHandler.obtainMessage(SingerUiHandler.MSG_SINGER_INFO, intro).sendToTarget();
    }
}
