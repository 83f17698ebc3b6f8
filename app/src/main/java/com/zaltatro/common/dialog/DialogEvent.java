package com.zaltatro.common.dialog;

/** Asks the dialogs that are showing to lay themselves out again (e.g. after a screen change). */
public class DialogEvent {
}
