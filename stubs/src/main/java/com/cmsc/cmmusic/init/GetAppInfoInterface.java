// Stand-in for the carrier music SDK's device-info call (com.cmsc.cmmusic, not shipped with this
// build). Plain stand-in: it reads no SIM identity, so getIMSI answers "" and the feedback form
// sends an empty imsikey.
package com.cmsc.cmmusic.init;

import android.content.Context;

public class GetAppInfoInterface {

    public static String getIMSI(Context context) {
        return "";
    }
}
