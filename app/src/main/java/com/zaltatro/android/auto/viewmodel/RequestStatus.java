package com.zaltatro.android.auto.viewmodel;

/**
 * State of one request as the view models report it: loading, completed, or failed with a code,
 * a message and, for exceptions, the throwable.
 */
public class RequestStatus {

    public enum RequestState {
        LOADING,
        COMPLETED,
        ERROR
    }

    public final RequestState state;
    public final int errorCode;
    public final String errorMsg;
    public final Throwable throwable;

    private RequestStatus(RequestState state, int errorCode, String errorMsg, Throwable throwable) {
        this.state = state;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.throwable = throwable;
    }

    public static RequestStatus loading() {
        return new RequestStatus(RequestState.LOADING, 0, null, null);
    }

    public static RequestStatus success() {
        return new RequestStatus(RequestState.COMPLETED, 0, null, null);
    }

    /** The server answered with an error code and message. */
    public static RequestStatus failure(int code, String msg) {
        return new RequestStatus(RequestState.ERROR, code, msg, null);
    }

    /** The request threw; the code is that of a failed request without a server code. */
    public static RequestStatus error(String msg, Throwable throwable) {
        return new RequestStatus(RequestState.ERROR, ERROR_CODE_EXCEPTION, msg, throwable);
    }

    /** errorCode of a request that failed with an exception. */
    public static final int ERROR_CODE_EXCEPTION = -1;

    @Override
    public String toString() {
        return "RequestStatus{" + state + ", " + errorCode + ", " + errorMsg + "}";
    }
}
