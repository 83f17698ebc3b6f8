package com.zaltatro.playerHD.app.base.event;

import android.view.View;

/**
 * Layout news of the tablet's main screen, posted on the event bus: 2 = the pages must be laid out
 * again for a new content width, 3 = resize the page containers, 4 = a page resized (view = its
 * root).
 */
public class MediaEvent {

    public final int type;
    public final View view;

    public MediaEvent(int type, View view) {
        this.type = type;
        this.view = view;
    }
}
