package com.zaltatro.common.utils;

import android.content.Context;

/**
 * Reads the channel code the package was built for.
 */
public class ChannelReader {

    public static String getChannel(Context context) {
        return SystemUtils.getChannelID(context);
    }
}
