package com.zaltatro.android.app.wrapper;

import android.content.Context;

import com.zaltatro.android.app.ProcessAwareApplication;

/**
 * The per-process part of the phone start-up: the foreground process and the back process
 * each get their own wrapper, which binds, saves and releases what that process runs.
 */
public abstract class AppWrapper {

    protected final ProcessAwareApplication application;

    public AppWrapper(ProcessAwareApplication application) {
        this.application = application;
    }

    /** Binds the services this process talks to. */
    public abstract void bindServices(Context context);

    /** Saves what must outlive the process before it exits. */
    public abstract void saveWhenExit();

    /** Releases the bindings of this process on exit. */
    public abstract void onExit(Context context);
}
