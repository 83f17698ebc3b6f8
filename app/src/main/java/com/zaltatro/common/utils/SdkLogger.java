package com.zaltatro.common.utils;

/**
 * Writes the player SDK's log lines into the app's own log.
 */
public class SdkLogger implements com.zaltatro.ultimatetv.util.KGLog.SelfLog {

    @Override
    public void log(String level, String tag, String msg) {
        switch (level) {
            case "e":
                KGLog.e(tag, msg);
                break;
            case "w":
                KGLog.w(tag, msg);
                break;
            case "i":
                KGLog.i(tag, msg);
                break;
            default:
                KGLog.d(tag, msg);
                break;
        }
    }
}
