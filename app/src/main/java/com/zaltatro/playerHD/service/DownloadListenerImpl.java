package com.zaltatro.playerHD.service;

import android.content.Intent;

import com.zaltatro.playerHD.entity.AvatarRequest;
import com.zaltatro.playerHD.net.DownloadCallback;

/** A singer picture came in: the playback service is told to read it again (it then tells the screens). */
class DownloadListenerImpl implements DownloadCallback {

    static final String ACTION_AVATAR_LOADED = "com.kugouhd.android.music.musicservicecommand.change_avatar";

    private final KugouBackgroundService service;

    DownloadListenerImpl(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onAvatarLoaded(AvatarRequest request, String path) {
        Intent intent = new Intent(ACTION_AVATAR_LOADED);
        intent.putExtra("hash", request.getHash());
        intent.putExtra("path", path);
        service.sendBroadcast(intent);
    }

    @Override
    public void onAvatarFailed(AvatarRequest request) {
        // the screen keeps its default picture
    }
}
