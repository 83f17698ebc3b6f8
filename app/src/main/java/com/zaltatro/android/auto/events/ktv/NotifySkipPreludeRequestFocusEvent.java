/*
 * The no-argument constructor sends a plain focus request with playCheck false. The boolean
 * constructor lets the sender also ask for a prepared song to resume.
 */
package com.zaltatro.android.auto.events.ktv;

/** 跳过前奏按钮重新获取焦点; playCheck also resumes a prepared song. */
public class NotifySkipPreludeRequestFocusEvent {

    private final boolean playCheck;

    public NotifySkipPreludeRequestFocusEvent() {
        this(false);
    }

    public NotifySkipPreludeRequestFocusEvent(boolean playCheck) {
        this.playCheck = playCheck;
    }

    public boolean getPlayCheck() {
        return playCheck;
    }
}
