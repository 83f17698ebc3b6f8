package com.zaltatro.common.utils;

import android.os.Build;

/**
 * Processor facts used to switch heavy effects off.
 */
public class CpuUtils {

    public static final int CPU_UNKNOWN = 0;
    public static final int CPU_ARM32 = 1;
    public static final int CPU_ARM64 = 2;
    public static final int CPU_MIPS = 3;
    public static final int CPU_X86 = 4;

    /** Type of the first supported ABI: 1 arm32, 2 arm64, 3 mips, 4 x86 / x86_64, 0 unknown. */
    public static int getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        if (abi == null) {
            return CPU_UNKNOWN;
        }
        if (abi.startsWith("arm64")) {
            return CPU_ARM64;
        }
        if (abi.startsWith("armeabi")) {
            return CPU_ARM32;
        }
        if (abi.startsWith("x86")) {
            return CPU_X86;
        }
        if (abi.startsWith("mips")) {
            return CPU_MIPS;
        }
        return CPU_UNKNOWN;
    }

    /** 1 (fast) to 4 (slow), from the number of cores: 8+ is 1, 6+ is 2, 4+ is 3, fewer is 4. */
    public static int getPerformanceLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return 1;
        }
        if (cores >= 6) {
            return 2;
        }
        if (cores >= 4) {
            return 3;
        }
        return 4;
    }
}
