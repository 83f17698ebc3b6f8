package com.zaltatro.common.module.fm;

import com.zaltatro.framework.fm.KugouFMApplication;

/**
 * What the host tells the radio module: on exit the module counts as not started, so the next
 * start of the app in this process initialises it again.
 */
public class FmModuleHelper {

    public static void onAppExit() {
        KugouFMApplication.sCreated = false;
    }
}
