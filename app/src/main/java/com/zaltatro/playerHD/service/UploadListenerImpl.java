package com.zaltatro.playerHD.service;

import com.zaltatro.playerHD.entity.UploadRequest;
import com.zaltatro.playerHD.net.UploadListener;

/** A song upload ended: status 1 when it went through, 0 when not. */
class UploadListenerImpl implements UploadListener {

    private final KugouBackgroundService service;

    UploadListenerImpl(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onUploadFinished(UploadRequest request, boolean success) {
        service.postStatus(success ? 1 : 0);
    }
}
