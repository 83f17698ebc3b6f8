package com.zaltatro.android.auto.events.ktv;

/**
 * K歌录制页事件: action 1 closes the result dialog, 2 checks auto-next, 3 refreshes the queue
 * total, 5 closes the page.
 */
public class KtvRecordMVEvent {

    private final int action;

    public KtvRecordMVEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
