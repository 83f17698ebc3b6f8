package com.zaltatro.common.useraccount.entity;

/**
 * The answer to a verification code request: status 1 sent, 0 refused (with the error code);
 * code is the code when the server returns it, message the server's text.
 */
public class MobileCodeInfo {
    private int status;
    private int errorCode;
    private String code;
    private String message;

    public MobileCodeInfo(int status, int errorCode, String code, String message) {
        this.status = status;
        this.errorCode = errorCode;
        this.code = code;
        this.message = message;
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

    public String getMessage() {
        return message;
    }
}
