package com.zaltatro.common.useraccount.entity;

/**
 * The answer to a verification code request: status 1 sent, 0 refused (with the error code);
 * code is the code when the server returns it.
 */
public class MobileCodeInfo {
    private int status;
    private int errorCode;
    private String code;

    public MobileCodeInfo(int status, int errorCode, String code) {
        this.status = status;
        this.errorCode = errorCode;
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCode() {
        return code;
    }
}
