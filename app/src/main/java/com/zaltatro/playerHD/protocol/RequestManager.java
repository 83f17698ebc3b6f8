package com.zaltatro.playerHD.protocol;

/**
 * Sends the tablet's music service requests. In sync mode (the callers' mode: they run on work
 * loopers and read the handler right after) request() returns once the handler has the answer;
 * otherwise the request runs on its own thread. A request given no handler goes to the handler
 * set with setHandler, if any.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private volatile boolean sync = true;
    private volatile ResponseHandler handler;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    public void request(final RequestParams request, ResponseHandler responseHandler) {
        final ResponseHandler target = responseHandler != null ? responseHandler : handler;
        if (sync) {
            run(request, target);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestManager.this.run(request, target);
                }
            }, "hd-request").start();
        }
    }

    private void run(RequestParams request, ResponseHandler target) {
        Object answer;
        try {
            answer = request.execute();
        } catch (RuntimeException e) {
            if (target != null) {
                target.handleError(e);
                target.handleResponse(null);
            }
            return;
        }
        if (target != null) {
            target.handleResponse(answer);
        }
    }
}
