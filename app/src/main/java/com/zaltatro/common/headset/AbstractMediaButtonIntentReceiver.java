/*
 * Turns a media button broadcast into a start of the playback service. The key code is mapped to a
 * command number and a name, the subclass's shouldHandle filters by number, and the name and the
 * key code go to the service as extras. Once a command is sent, an ordered broadcast is aborted so
 * that later receivers do not act on the same press.
 */
package com.zaltatro.common.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns media button presses into playback service commands; the subclass decides which
 * commands are handled (1 toggle pause, 2 next, 3 pause, 4 previous, 5 play).
 */
public abstract class AbstractMediaButtonIntentReceiver extends BroadcastReceiver {

    public static final int CMD_TOGGLE_PAUSE = 1;
    public static final int CMD_NEXT = 2;
    public static final int CMD_PAUSE = 3;
    public static final int CMD_PREVIOUS = 4;
    public static final int CMD_PLAY = 5;

    private static final String PLAYBACK_SERVICE = "com.zaltatro.framework.service.KugouPlaybackService";

    protected abstract boolean shouldHandle(int command);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first down event of a press counts: up events and auto-repeats while the key is
        // held are dropped, so one press sends one command.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        int command;
        String name;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = CMD_TOGGLE_PAUSE;
                name = "togglepause";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = CMD_NEXT;
                name = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Stop is treated as pause: KEYCODE_MEDIA_STOP gives command 3 and the name pause, and
            // keys not listed here end the call without a command.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = CMD_PAUSE;
                name = "pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = CMD_PREVIOUS;
                name = "previous";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = CMD_PLAY;
                name = "play";
                break;
            default:
                return;
        }
        if (!shouldHandle(command)) {
            return;
        }
        Intent service = new Intent();
        service.setClassName(context, PLAYBACK_SERVICE);
        service.putExtra("command", name);
        service.putExtra("keycode", event.getKeyCode());
        context.startService(service);
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
