package com.zaltatro.common.useraccount.entity;

/**
 * The answer to an account change (bind phone or e-mail): success, or the server's error text.
 */
public class AccountResponse {
    private final boolean success;
    private final int errorCode;
    private final String error;

    public AccountResponse(boolean success, int errorCode, String error) {
        this.success = success;
        this.errorCode = errorCode;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }
}
