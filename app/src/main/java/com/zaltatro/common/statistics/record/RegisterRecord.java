package com.zaltatro.common.statistics.record;

/**
 * Outcome of one registration: the way of registering (1 user name, 2 phone) and the server's
 * error code (0 when it succeeded).
 */
public class RegisterRecord {
    private int registerType;
    private int errorCode;

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
