package com.zaltatro.event;

/**
 * EventBus command for the radio scene page: 1 pause, 2 resume, 3 previous scene, 4 next scene.
 */
public class RadioSceneControlEvent {
    public final int code;

    public RadioSceneControlEvent(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RadioSceneControlEvent{code=" + code + "}";
    }
}
