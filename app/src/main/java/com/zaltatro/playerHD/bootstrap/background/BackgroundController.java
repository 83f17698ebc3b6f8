/*
 * Runs a host's loads one after another on a single lazily started background thread and delivers
 * each outcome on the main thread. A request is a Message whose what is the task flag; the host
 * fills its obj in doInBackground, and onResult receives that obj. The delegate shows loading
 * before each run, then content or the failure. Its retry signal sends the failed message to the
 * host's onRetry. After release, no new run starts and no pending outcome is delivered.
 */
package com.zaltatro.playerHD.bootstrap.background;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.zaltatro.playerHD.bootstrap.background.delegate.BackgroundDelegate;

/**
 * Runs the loading tasks of a BackgroundHost: each task shows the loading state, runs
 * doInBackground on a worker thread, and then hands the result (or the failure, with a retry) to
 * the host and the delegate on the main thread.
 */
public class BackgroundController {

    private final BackgroundHost host;
    private final BackgroundDelegate delegate;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private HandlerThread worker;
    private Handler workHandler;
    private boolean released;

    public BackgroundController(BackgroundHost host, BackgroundDelegate delegate) {
        this.host = host;
        this.delegate = delegate;
        if (delegate != null) {
            delegate.setRetryListener(new BackgroundDelegate.RetryListener() {
                @Override
                public void onRetry(Message failureMessage) {
                    // A null failure message falls back to the host's getRetryMessage.
                    BackgroundController.this.host.onRetry(
                            failureMessage != null ? failureMessage : BackgroundController.this.host.getRetryMessage());
                }
            });
        }
    }

    /**
     * Synchronized so that two first calls cannot start two worker threads.
     */
    private synchronized Handler workHandler() {
        if (workHandler == null) {
            worker = new HandlerThread("background_task", Process.THREAD_PRIORITY_BACKGROUND);
            worker.start();
            workHandler = new Handler(worker.getLooper());
        }
        return workHandler;
    }

    public void startTask(final int flag) {
        Message request = Message.obtain();
        request.what = flag;
        run(request);
    }

    /** Runs the failed request again; with none, a new one of flag 0. */
    public void retryTask(Message failureMessage) {
        Message request = Message.obtain();
        // Only what, arg1 and arg2 are copied; obj starts empty, so doInBackground fills it again.
        request.what = failureMessage == null ? 0 : failureMessage.what;
        if (failureMessage != null) {
            request.arg1 = failureMessage.arg1;
            request.arg2 = failureMessage.arg2;
        }
        run(request);
    }

    private void run(final Message request) {
        if (released) {
            return;
        }
        if (delegate != null) {
            delegate.showLoading();
        }
        workHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; since one thread serves all requests, a slow load
                // delays the ones posted after it.
                final boolean ok = host.doInBackground(request.what, request);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because release may come while doInBackground is
                        // still running; that result is then dropped.
                        if (released) {
                            return;
                        }
                        if (ok) {
                            if (delegate != null) {
                                delegate.showContent();
                            }
                            host.onResult(request.what, request.obj);
                        } else {
                            if (delegate != null) {
                                delegate.showFailure(request);
                            }
                            // No error text is passed; the host gets null.
                            host.onError(request.what, null);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        uiHandler.removeCallbacksAndMessages(null);
        if (worker != null) {
            // Quitting drops loads not yet begun; a load already running finishes, but the
            // released check stops its result.
            worker.quit();
            worker = null;
            workHandler = null;
        }
    }
}
