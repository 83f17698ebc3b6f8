package com.zaltatro.common.network.response;

/**
 * What a response body holds: JSON text or raw bytes. Both reach the response as bytes.
 */
public enum ResponseType {
    JSON,
    BYTES
}
