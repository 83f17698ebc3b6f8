package com.zaltatro.playerHD.protocol;

/**
 * Reads the music service's answer to one request. RequestManager hands the answer (or the error)
 * in; the caller then has the parsed result copied into its own holder with getResponseData.
 */
public abstract class ResponseHandler {

    private Throwable error;

    /** The server's answer (an SDK response) to parse. */
    public abstract void handleResponse(Object answer);

    /** Copies what the answer held into target (a list, a task, a response holder). */
    public abstract void getResponseData(Object target);

    public void handleError(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }
}
