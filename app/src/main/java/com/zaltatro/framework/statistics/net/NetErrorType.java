package com.zaltatro.framework.statistics.net;

/** Why a request is reported: the network failed, or the server answered with an error. */
public enum NetErrorType {
    NETWORK_ERROR,
    SERVER_ERROR
}
