package com.zaltatro.playerHD.entity;

/** One step of the screen history: which screen (tab) and how deep in its own stack. */
public class ScreenEntry {

    private final int screenIndex;
    private int position;

    public ScreenEntry(int screenIndex, int position) {
        this.screenIndex = screenIndex;
        this.position = position;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
