package com.zaltatro.common.dialog;

import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;
import popdialog.PopDialogEntry;
import popup.PopDialogWrapper;

/**
 * Decides which start-up pop dialog shows. Each source answers in its own slot (1 app update,
 * 2 notice/activity, 3 invite/car-free, 4 VIP sale, 5 crowds); once every slot has answered, the
 * enabled slot with the lowest number wins and is posted as a PopDialogEvent, and the other
 * enabled slots are discarded. A slot made pending again starts a new round.
 */
public class PopDialogManager {

    private static final String TAG = "PopDialogManager";
    private static final int FIRST_SLOT = 1;
    private static final int LAST_SLOT = 5;

    private static final PopDialogManager INSTANCE = new PopDialogManager();

    private final PopDialogWrapper[] wrappers = new PopDialogWrapper[LAST_SLOT + 1];
    private final boolean[] answered = new boolean[LAST_SLOT + 1];
    private boolean dispatched;

    public static PopDialogManager getInstance() {
        return INSTANCE;
    }

    /** The slot's answer; a wrapper put again replaces the earlier one. */
    public synchronized void putWrapper(int slot, PopDialogWrapper wrapper) {
        wrappers[slot] = wrapper;
        answered[slot] = true;
        dispatchIfComplete();
    }

    public synchronized PopDialogWrapper getWrapper(int slot) {
        return wrappers[slot];
    }

    /** The slot has answered with nothing left to show (e.g. its dialog was already shown). */
    public synchronized void markShown(int slot) {
        wrappers[slot] = null;
        answered[slot] = true;
        dispatchIfComplete();
    }

    /** The slot waits for a new answer; the next complete round is posted again. */
    public synchronized void showPending(int slot) {
        wrappers[slot] = null;
        answered[slot] = false;
        dispatched = false;
    }

    /** Forgets every slot (the main screen is gone). */
    public synchronized void clear() {
        for (int i = FIRST_SLOT; i <= LAST_SLOT; i++) {
            wrappers[i] = null;
            answered[i] = false;
        }
        dispatched = false;
    }

    private void dispatchIfComplete() {
        if (dispatched) {
            return;
        }
        for (int i = FIRST_SLOT; i <= LAST_SLOT; i++) {
            if (!answered[i]) {
                return;
            }
        }
        dispatched = true;
        PopDialogWrapper winner = null;
        for (int i = FIRST_SLOT; i <= LAST_SLOT; i++) {
            PopDialogWrapper wrapper = wrappers[i];
            if (wrapper == null || !wrapper.enable || wrapper.entity == null) {
                continue;
            }
            if (winner == null) {
                winner = wrapper;
            } else if (wrapper.onDiscard != null) {
                wrapper.onDiscard.run();
            }
        }
        KGLog.d(TAG, "round decided: " + (winner != null ? winner.entity : "none"));
        EventBus.getDefault().post(new PopDialogEvent(winner != null ? new PopDialogEntry(true, winner.entity) : null));
    }
}
