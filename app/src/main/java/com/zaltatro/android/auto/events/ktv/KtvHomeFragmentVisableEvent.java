/*
 * Carries one public, mutable flag: true when the KTV home shows, false when hidden.
 */
package com.zaltatro.android.auto.events.ktv;

/** K歌首页显示/隐藏事件 */
public class KtvHomeFragmentVisableEvent {

    public boolean show;

    public KtvHomeFragmentVisableEvent(boolean show) {
        this.show = show;
    }
}
