package com.zaltatro.playerHD.service;

import java.util.Random;

/** Random queue indexes for shuffle; never the same index twice in a row while there is a choice. */
class Randomizer {

    private final Random random = new Random();
    private int last = -1;

    int nextInt(int bound) {
        int value;
        do {
            value = random.nextInt(bound);
        } while (bound > 1 && value == last);
        last = value;
        return value;
    }
}
