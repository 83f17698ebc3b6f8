/*
 * Turns an ErrorInfo into an "error" record holding its id, error type, code and message.
 */
package com.zaltatro.framework.statistics.error;

import android.content.Context;

import com.zaltatro.common.statistics.error.ErrorInfo;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of a feature's failure: its error id, kind and message. */
public class ErrorUploadTask extends BackgroundTask {

    private final ErrorInfo info;

    public ErrorUploadTask(Context context, ErrorInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("type", "error");
        // The id and code are sent as returned, without null checks; info itself must be non-null.
        mKeyValueList.add("id", info.getId());
        // A null error type is sent as an empty string; otherwise the value's name() text is sent.
        mKeyValueList.add("errtype", info.getErrorType() == null ? "" : info.getErrorType().name());
        mKeyValueList.add("code", info.getErrorCode());
        // A null message is sent as an empty string, so "msg" is always present.
        mKeyValueList.add("msg", info.getErrorMessage() == null ? "" : info.getErrorMessage());
    }
}
