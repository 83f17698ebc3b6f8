/*
 * Success callback for one voice search request. It holds the handler and that request's context:
 * keyword builder, category path, slots, action, parameters and start time. Each emitted Response
 * is forwarded with this context to VoiceSearchHandler.handleResponse.
 */
package app.voicesearch;

import android.os.Bundle;

import com.zaltatro.ultimatetv.api.model.Response;

import java.util.List;

import app.functions.ResponseConsumer;

public final class SearchResultHandler implements ResponseConsumer {
    public final VoiceSearchHandler handler;
    public final StringBuilder builder;
    public final String categoryPath;
    public final List slots;
    public final String action;
    public final Bundle params;
    /**
     * Start time is also the key under which handleVoiceResult delivers the result and awaitResult
     * waits for it.
     */
    public final long startTime;

    public SearchResultHandler(
            VoiceSearchHandler handler,
            StringBuilder builder,
            String categoryPath,
            List slots,
            String action,
            Bundle params,
            long startTime
    ) {
        this.handler = handler;
        this.builder = builder;
        this.categoryPath = categoryPath;
        this.slots = slots;
        this.action = action;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object response) {
        // The Object is cast to Response; any other emitted type fails here with
        // ClassCastException.
        VoiceSearchHandler.handleResponse(
                handler,
                builder,
                categoryPath,
                slots,
                action,
                params,
                startTime,
                (Response) response
        );
    }
}
