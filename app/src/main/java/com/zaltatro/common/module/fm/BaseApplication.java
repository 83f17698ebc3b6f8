package com.zaltatro.common.module.fm;

import android.content.Context;

/**
 * Base of a module's application object (the FM module): it is created by the host application
 * and handed the application context when the host starts it.
 */
public class BaseApplication {

    /** The host's application context, from onAppCreate on. */
    protected Context mContext;

    public void onAppCreate(Context baseContext) {
        mContext = baseContext;
    }
}
