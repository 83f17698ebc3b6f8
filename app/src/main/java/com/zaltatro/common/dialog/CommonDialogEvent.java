package com.zaltatro.common.dialog;

/** Posted on EventBus when a dialog changed what the account card shows (the mine page refreshes it). */
public class CommonDialogEvent {
}
