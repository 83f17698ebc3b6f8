/*
 * Keeps one popup keyboard at a time, rebuilt when asked for with a different context, plus a
 * static listener list that outlives each popup. Each key takes a snapshot of the listeners and
 * calls them in turn. Letters and digits pass their own character, delete passes 'd' (or calls
 * onClearAllKey on a long press), and search passes 'e'. Close dismisses the popup, then calls
 * onSearchClear.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen search keyboard of the tablet lists: a popup of letter and digit keys plus delete
 * (a long press clears all), search and close. Keys go to every registered listener.
 */
public class keyboard extends PopupWindow {

    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Static, so listeners registered once stay attached across rebuilt popups until removed.
     */
    private static final List<KeyboardListener> listeners = new ArrayList<KeyboardListener>();
    private static keyboard instance;

    public static synchronized keyboard getInstance(Context context) {
        // A popup made for another context is replaced, and the old one is closed first if it is
        // still showing.
        if (instance == null || instance.getContentView().getContext() != context) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            instance = new keyboard(context);
        }
        return instance;
    }

    public static void addListener(KeyboardListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice keeps one entry, so it hears each key once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(KeyboardListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Closes the keyboard if it is showing. */
    public static void hideKeyboard(Context context) {
        // Reads the static field once so the check and the dismiss act on the same popup.
        keyboard k = instance;
        if (k != null && k.isShowing()) {
            k.dismiss();
        }
    }

    /**
     * Copies the list under the lock, so a listener may add or remove listeners while being called
     * without disturbing the loop.
     */
    private static List<KeyboardListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<KeyboardListener>(listeners);
        }
    }

    private keyboard(Context context) {
        super(context);
        GridLayout grid = new GridLayout(context);
        // The 36 character keys plus delete, search and close make 39 buttons, three full rows of
        // 13.
        grid.setColumnCount(13);
        grid.setBackgroundColor(0xFF303030);
        for (int i = 0; i < KEYS.length(); i++) {
            final char key = KEYS.charAt(i);
            grid.addView(keyButton(context, String.valueOf(key), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (KeyboardListener l : snapshot()) {
                        l.onKeyInput(key);
                    }
                }
            }));
        }
        Button delete = keyButton(context, "←", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (KeyboardListener l : snapshot()) {
                    // The lowercase codes 'd' and 'e' cannot collide with the uppercase letter
                    // keys.
                    l.onKeyInput('d');
                }
            }
        });
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                for (KeyboardListener l : snapshot()) {
                    l.onClearAllKey('d');
                }
                // Returning true consumes the long press, so the click 'd' is not also sent.
                return true;
            }
        });
        grid.addView(delete);
        grid.addView(keyButton(context, "搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (KeyboardListener l : snapshot()) {
                    l.onKeyInput('e');
                }
            }
        }));
        grid.addView(keyButton(context, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                for (KeyboardListener l : snapshot()) {
                    l.onSearchClear();
                }
            }
        }));
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFF303030));
    }

    private static Button keyButton(Context context, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    /** Shows the keyboard in the parent's window (gravity as for showAtLocation). */
    public void show(View parent, int gravity, int x, int y) {
        // A call while the popup is showing does nothing, so it keeps its first position.
        if (!isShowing()) {
            showAtLocation(parent, gravity, x, y);
        }
    }
}
