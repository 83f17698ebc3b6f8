package com.zaltatro.common.player.mv.support;

import android.os.Build;

/**
 * The kind of processor of this device, as the MV player needs it: 1 ARM with NEON (armeabi-v7a,
 * arm64-v8a), 2 ARM without NEON (armeabi), 3 another processor (x86, mips), 0 unknown.
 */
public class CpuInfo {

    public static final int CPU_UNKNOWN = 0;
    public static final int CPU_ARM_NEON = 1;
    public static final int CPU_ARM = 2;
    public static final int CPU_OTHER = 3;

    public static int getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return CPU_UNKNOWN;
        }
        // the first ABI is the one the device prefers
        String abi = abis[0];
        if (abi == null) {
            return CPU_UNKNOWN;
        }
        if (abi.startsWith("arm64") || abi.equals("armeabi-v7a")) {
            return CPU_ARM_NEON;
        }
        if (abi.startsWith("armeabi")) {
            return CPU_ARM;
        }
        return CPU_OTHER;
    }
}
