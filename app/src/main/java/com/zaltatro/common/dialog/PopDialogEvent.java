package com.zaltatro.common.dialog;

import popdialog.PopDialogEntry;

/** Posted on EventBus when a pop dialog round is decided; entry is null when no slot has a dialog. */
public class PopDialogEvent {

    public final PopDialogEntry entry;

    public PopDialogEvent(PopDialogEntry entry) {
        this.entry = entry;
    }
}
