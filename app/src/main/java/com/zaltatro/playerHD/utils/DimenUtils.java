package com.zaltatro.playerHD.utils;

/** Record length prefixes of the trace cache: an int as 4 bytes, high byte first, and back. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /** dp as pixels of the screen. */
    public static int dipToPx(android.content.Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
