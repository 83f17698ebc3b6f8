package com.zaltatro.common.player.core.util;

import android.os.Build;

/**
 * The kind of processor the app runs on, by its primary ABI: 1 ARMv5/v6, 2 ARMv7, 3 ARM 64-bit,
 * 4 x86 (32 or 64-bit), 0 anything else.
 */
public class CpuUtil {

    public static int getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : "";
        switch (abi) {
            case "armeabi":
                return 1;
            case "armeabi-v7a":
                return 2;
            case "arm64-v8a":
                return 3;
            case "x86":
            case "x86_64":
                return 4;
            default:
                return 0;
        }
    }
}
