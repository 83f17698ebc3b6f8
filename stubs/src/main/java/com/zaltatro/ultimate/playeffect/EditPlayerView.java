/*
 * Stand-in for the engine's effect player view: it only remembers whether it runs (nothing is rendered here).
 */
package com.zaltatro.ultimate.playeffect;

import android.content.Context;
import android.view.View;

public class EditPlayerView extends View {

    private boolean running;

    public EditPlayerView(Context context) {
        super(context);
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

}
