/*
 * Holds no logic of its own: the final fields are set once in the constructor, so one instance
 * serves exactly one load, and each accept call forwards that same fixed set of values together
 * with whatever response arrives.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;

import io.reactivex.functions.Consumer;

/**
 * Receives the accompaniment info of one load and hands it, with that load's parameters, to
 * AccSourceManager.dispatchAccompanimentResponse.
 */
final class AccompanySubscriber implements Consumer<Response<AccompanimentInfo>> {

    private final AccSourceManager manager;
    /**
     * Captured at construction and forwarded unchanged; this class never reads or compares it.
     */
    private final long loadTag;
    private final String freeToken;
    private final String freeTokenExpire;
    private final String accId;
    private final boolean isHq;
    private final AccLoadCallback callback;
    private final boolean isPreload;

    AccompanySubscriber(AccSourceManager manager, long loadTag, String freeToken, String freeTokenExpire,
                        String accId, boolean isHq, AccLoadCallback callback, boolean isPreload) {
        this.manager = manager;
        this.loadTag = loadTag;
        this.freeToken = freeToken;
        this.freeTokenExpire = freeTokenExpire;
        this.accId = accId;
        this.isHq = isHq;
        this.callback = callback;
        this.isPreload = isPreload;
    }

    @Override
    public void accept(Response<AccompanimentInfo> response) {
        // The manager is passed explicitly because the dispatch is static. The eight captured
        // values go in constructor order, then the response, so a change to the dispatch signature
        // must keep this order.
        AccSourceManager.dispatchAccompanimentResponse(manager, loadTag, freeToken, freeTokenExpire,
                accId, isHq, callback, isPreload, response);
    }
}
