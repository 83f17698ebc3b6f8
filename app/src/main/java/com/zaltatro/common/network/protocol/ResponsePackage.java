package com.zaltatro.common.network.protocol;

import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;

/**
 * Receives one response from HttpClient: the body (setContext) or the failure, and later fills
 * the caller's result object from it (getResponseData).
 */
public interface ResponsePackage<T> {

    ResponseType getResponseType();

    void setContext(byte[] data);

    /** Fills result (the caller's object, of the package's result type T) from the body. */
    void getResponseData(Object result);

    /** The server answered with a status other than 2xx; headers as received. */
    void onHeaderException(int code, String url, int statusCode, Header[] headers);

    /** The body could not be read; what was read so far, or null. */
    void onContentException(int code, String url, int statusCode, byte[] data);
}
