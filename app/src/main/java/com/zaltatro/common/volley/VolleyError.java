package com.zaltatro.common.volley;

/**
 * A picture or request that failed, with its cause.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
