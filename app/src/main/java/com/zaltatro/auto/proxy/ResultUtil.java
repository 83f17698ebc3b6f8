package com.zaltatro.auto.proxy;

import android.os.Bundle;

/**
 * Answers to the car system's requests, as bundles: "code" 0 on success, else an error code with
 * "msg".
 */
public final class ResultUtil {

    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    /** The request named an action this app does not know. */
    public static final int CODE_UNKNOWN_ACTION = 2;

    private ResultUtil() {
    }

    public static Bundle successVoidResult() {
        Bundle b = new Bundle();
        b.putInt(KEY_CODE, 0);
        return b;
    }

    public static Bundle failVoidResult(int code, String msg) {
        Bundle b = new Bundle();
        b.putInt(KEY_CODE, code);
        b.putString(KEY_MSG, msg);
        return b;
    }

    public static Bundle unknownActionError(String action) {
        return failVoidResult(CODE_UNKNOWN_ACTION, "unknown action: " + action);
    }
}
