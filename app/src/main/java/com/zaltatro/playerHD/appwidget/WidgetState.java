package com.zaltatro.playerHD.appwidget;

/** What the tablet's home-screen widget draws from: the app's last display mode. */
public final class WidgetState {

    public static int displayMode;

    private WidgetState() {
    }
}
