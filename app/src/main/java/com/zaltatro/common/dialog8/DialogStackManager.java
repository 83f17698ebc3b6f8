/*
 * A single shared instance holds a last-in-first-out stack: push puts a dialog on top and
 * dismissAll pops until the stack is empty.
 */
package com.zaltatro.common.dialog8;

import android.app.Dialog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Dialogs opened one over another; dismissAll closes them from the top down.
 */
public class DialogStackManager {

    private static final DialogStackManager INSTANCE = new DialogStackManager();

    private final Deque<Dialog> stack = new ArrayDeque<>();

    public static DialogStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Dialog dialog) {
        stack.push(dialog);
    }

    public void dismissAll() {
        while (true) {
            Dialog d;
            synchronized (this) {
                // Only the poll is locked, so dismiss runs outside the lock; a dialog pushed
                // meanwhile is popped by a later turn.
                d = stack.poll();
            }
            if (d == null) {
                return;
            }
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }
}
