/*
 * Holds the failure report of one feature, identified by an id fixed at construction, with a kind,
 * message and code that can be set afterwards.
 */
package com.zaltatro.common.statistics.error;

import com.zaltatro.framework.statistics.error.ErrorType;

/** A failure of one feature (its error id) to report: the kind of failure and its message. */
public class ErrorInfo {

    private final int id;
    /**
     * Left null by the one-argument constructor until setErrorType is called.
     */
    private ErrorType errorType;
    private String errorMessage;
    /**
     * Stays 0 unless setErrorCode is called, and the message stays null unless setErrorMessage is
     * called.
     */
    private int errorCode;

    public ErrorInfo(int id) {
        this.id = id;
    }

    public ErrorInfo(int id, ErrorType errorType) {
        this.id = id;
        this.errorType = errorType;
    }

    public int getId() {
        return id;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
