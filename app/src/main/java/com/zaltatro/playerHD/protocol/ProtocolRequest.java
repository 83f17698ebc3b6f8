package com.zaltatro.playerHD.protocol;

import com.zaltatro.playerHD.activity.SingerTypeActivity;

/**
 * Reads the singer category answer (the service's JSON bytes) into a SingerTypeHolder, with the
 * singer page's parser, which also refreshes the page's category cache.
 */
public class ProtocolRequest extends ResponseHandler {

    private byte[] content;

    @Override
    public void handleResponse(Object answer) {
        content = answer instanceof byte[] ? (byte[]) answer : null;
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof SingerTypeHolder && content != null) {
            SingerTypeActivity.parseSingerTypes((SingerTypeHolder) target, content, true);
        }
    }
}
