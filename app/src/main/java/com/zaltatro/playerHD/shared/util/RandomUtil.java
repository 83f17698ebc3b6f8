package com.zaltatro.playerHD.shared.util;

import java.util.Random;

/** Random numbers for the net music sample pages. */
public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** 0 (inclusive) to bound (exclusive); 0 when bound is not positive. */
    public static int randomInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    /** min (inclusive) to max (exclusive); min when the range is empty. */
    public static int randomInRange(int min, int max) {
        return max > min ? min + RANDOM.nextInt(max - min) : min;
    }
}
