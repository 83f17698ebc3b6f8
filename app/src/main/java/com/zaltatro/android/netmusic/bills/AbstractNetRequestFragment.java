package com.zaltatro.android.netmusic.bills;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A page that loads its data from the network: message 1 on the request handler runs the
 * request on the work looper (requestData / doRequest); the page is then refreshed on the main
 * thread (refreshViews / onRequestSuccess) or told of the failure (onRequestFailed).
 */
public abstract class AbstractNetRequestFragment extends DelegateFragment {

    public static final int MSG_REQUEST = 1;

    private RequestHandler requestHandler;
    private final Handler resultHandler = new Handler(Looper.getMainLooper());

    public RequestHandler getRequestHandler() {
        if (requestHandler == null) {
            requestHandler = new RequestHandler(getWorkLooper());
        }
        return requestHandler;
    }

    /** Loads the data; runs on the work looper. True when the data is there. */
    protected boolean requestData() {
        return doRequest();
    }

    /** The request of pages that name it so; nothing is loaded unless a page does it. */
    protected boolean doRequest() {
        return false;
    }

    /** Shows the loaded data; runs on the main thread. */
    protected void refreshViews() {
        onRequestSuccess();
    }

    protected void onRequestSuccess() {
    }

    /** The request failed; runs on the main thread. */
    protected void onRequestFailed() {
    }

    @Override
    public void onDestroyView() {
        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
        }
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Runs the page's request for message 1 and hands the outcome to the main thread. */
    public class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_REQUEST) {
                return;
            }
            final boolean loaded = requestData();
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    if (loaded) {
                        refreshViews();
                    } else {
                        onRequestFailed();
                    }
                }
            });
        }
    }
}
