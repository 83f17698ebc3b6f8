package com.zaltatro.common.dialog8;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs the app shows right now (plain dialogs and dialog fragments), so that opening a page
 * or a channel event can close them all.
 */
public class Dialog8Manager {

    private static final Dialog8Manager INSTANCE = new Dialog8Manager();

    private final List<Object> showing = new ArrayList<>();

    public static Dialog8Manager getInstance() {
        return INSTANCE;
    }

    /** dialog: a Dialog or a DialogFragment that is showing. */
    public synchronized void add(Object dialog) {
        if (!showing.contains(dialog)) {
            showing.add(dialog);
        }
    }

    public synchronized void remove(Object dialog) {
        showing.remove(dialog);
    }

    public synchronized List<Object> getShowingDialogs() {
        return new ArrayList<>(showing);
    }

    public void dismissAll() {
        for (Object d : getShowingDialogs()) {
            if (d instanceof DialogFragment) {
                ((DialogFragment) d).dismissAllowingStateLoss();
            } else if (d instanceof Dialog) {
                ((Dialog) d).dismiss();
            }
        }
        synchronized (this) {
            showing.clear();
        }
    }
}
