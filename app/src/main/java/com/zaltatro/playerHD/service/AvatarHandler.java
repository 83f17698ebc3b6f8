package com.zaltatro.playerHD.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;

import java.io.File;

/**
 * Message 1 (800 ms after the song changed): the singer's picture of the playing song, when one
 * is saved in the singer picture folder, becomes the bar and full screen avatar; the screens hear
 * of it either way (no picture: the default shows).
 */
class AvatarHandler extends Handler {

    private final KugouPlaybackService service;

    AvatarHandler(KugouPlaybackService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        String artist = service.getArtist();
        String path = null;
        if (!TextUtils.isEmpty(artist)) {
            File file = new File(PathConstants.SINGER_IMAGE_DIR, artist + ".png");
            if (file.isFile()) {
                path = file.getAbsolutePath();
            }
        }
        service.setAvatarUrl(path);
        service.setFullScreenAvatar(path);
        service.avatarTimestamp = System.currentTimeMillis();
        KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.avatarchanged");
        KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.avatarfullscreenchanged");
    }
}
