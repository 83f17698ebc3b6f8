package com.zaltatro.common.network;

/**
 * Told of the stages of a request HttpClient runs; every stage is optional.
 */
public interface NetRequestListener {

    default void onRequest() {
    }

    default void onResponse(int statusCode) {
    }

    default void onReadStart() {
    }

    default void onReadEnd() {
    }

    default void onStop() {
    }
}
