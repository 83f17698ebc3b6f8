package com.zaltatro.common.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The kind of a failed request, as a code for statistics: 1 host not found, 2 no connection,
 * 3 timed out, 4 secure connection failed, 5 other transfer fault, 0 anything else.
 */
public class NetExceptionHelper {

    public static int getExceptionCode(Throwable e) {
        if (e instanceof UnknownHostException) {
            return 1;
        }
        if (e instanceof ConnectException) {
            return 2;
        }
        if (e instanceof SocketTimeoutException) {
            return 3;
        }
        if (e instanceof SSLException) {
            return 4;
        }
        if (e instanceof IOException) {
            return 5;
        }
        return 0;
    }
}
