package com.zaltatro.playerHD.net;

import com.zaltatro.playerHD.protocol.SpecialResultHandler;
import com.zaltatro.ultimatetv.api.model.Response;

/**
 * Reads a page of a singer's albums (the bills reader's albums) into an AlbumListResult, with
 * whether the server answered.
 */
public class AlbumListResponse extends SpecialResultHandler {

    private boolean answered;

    @Override
    public void handleResponse(Object answer) {
        answered = answer instanceof Response && ((Response<?>) answer).isSuccess();
        super.handleResponse(answer);
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof AlbumListResult) {
            AlbumListResult result = (AlbumListResult) target;
            result.setSuccess(answered && !hasError());
            result.getAlbums().addAll(getBills());
        } else {
            super.getResponseData(target);
        }
    }
}
