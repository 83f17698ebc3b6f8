package com.zaltatro.android.app.userfeedback.history.protocol;

/** Which way a history page goes from the reference item: newer or older feedback. */
public enum ListDirection {
    Forward(1), Backward(2);

    private final int value;

    ListDirection(int value) {
        this.value = value;
    }

    /** The value the history request sends as "vector". */
    public int getValue() {
        return value;
    }
}
