package com.zaltatro.common.app.lifecycle;

import android.content.Context;

/**
 * Start-up hook of a part of the application that is created by the application itself
 * rather than by the system.
 */
public interface IApplicationLifecycle {

    /** Called once with the application context when the application starts. */
    void onAppCreate(Context appContext);
}
