package com.zaltatro.common.dialog8;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Weak references to the plain dialogs that are showing; the list does not keep them alive.
 */
public class DialogReferenceManager {

    private static final DialogReferenceManager INSTANCE = new DialogReferenceManager();

    private final List<WeakReference<Dialog>> refs = new ArrayList<>();

    public static DialogReferenceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(WeakReference<Dialog> ref) {
        if (ref != null && !refs.contains(ref)) {
            refs.add(ref);
        }
    }

    public synchronized void remove(WeakReference<Dialog> ref) {
        refs.remove(ref);
    }
}
