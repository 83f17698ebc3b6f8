/*
 * One public, mutable flag: true shows the song-request QR code, false hides it.
 */
package com.zaltatro.android.auto.events.ktv;

/** 显示K歌点歌二维码事件 */
public class OperationKtvShowEqcodeEvent {

    public boolean show;

    public OperationKtvShowEqcodeEvent(boolean show) {
        this.show = show;
    }
}
