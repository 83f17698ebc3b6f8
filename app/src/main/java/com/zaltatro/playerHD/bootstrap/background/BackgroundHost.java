package com.zaltatro.playerHD.bootstrap.background;

import android.os.Message;

/**
 * A page whose data is loaded by a BackgroundController: doInBackground runs on a worker thread
 * and fills the message; onResult or onError follow on the main thread.
 */
public interface BackgroundHost {

    /** Loads the data of task flag into requestMsg.obj; false when it failed. */
    boolean doInBackground(int flag, Message requestMsg);

    void onResult(int flag, Object obj);

    void onError(int flag, String errorText);

    /** The user asked to load again after a failure; failureMessage is the failed request. */
    void onRetry(Message failureMessage);

    /** The request to retry when no failed one is known. */
    Message getRetryMessage();
}
