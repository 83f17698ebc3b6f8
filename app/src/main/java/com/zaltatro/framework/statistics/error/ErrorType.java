package com.zaltatro.framework.statistics.error;

/** Why a feature's failure is reported. */
public enum ErrorType {
    NOT_CONNECT,
    DISCONNECT_SERVER,
    SERVER_ERROR,
    DATA_ERROR,
    UNKNOWN,
    NETWORK_ERROR,
    NO_RESULT,
    TIMEOUT,
    FAILED
}
