/*
 * One public, mutable flag: true shows the selected-songs dialog, false closes it.
 */
package com.zaltatro.android.auto.events.ktv;

/** 已点歌曲弹窗显示/关闭事件 */
public class OperationKtvSelectedDialogEvent {

    public boolean show;

    public OperationKtvSelectedDialogEvent(boolean show) {
        this.show = show;
    }
}
