package com.zaltatro.common.base;

import android.view.KeyEvent;

/**
 * A page that takes the hardware keys (back, media, rotary) before the activity does; true means
 * the key was used.
 */
public interface KeyEventHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
