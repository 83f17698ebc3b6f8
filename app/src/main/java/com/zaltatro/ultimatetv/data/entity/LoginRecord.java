package com.zaltatro.ultimatetv.data.entity;

/**
 * One login attempt for the statistics: login type and way, the error code (-1 = success),
 * whether the user is new and came from the register entry, and where the login started.
 */
public class LoginRecord {
    private int type;
    private int errorCode;
    private String loginWay;
    private boolean newUser;
    private boolean fromRegister;
    private String sourcePath;
    private String sourceType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isFromRegister() {
        return fromRegister;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getSourceType() {
        return sourceType;
    }
}
