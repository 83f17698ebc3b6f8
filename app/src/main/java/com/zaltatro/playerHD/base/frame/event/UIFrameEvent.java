package com.zaltatro.playerHD.base.frame.event;

/**
 * Posted by KGUIFrame on the event bus; type 1 = its views are created.
 */
public class UIFrameEvent {

    public final int type;

    public UIFrameEvent(int type) {
        this.type = type;
    }
}
