package com.zaltatro.common.dialog;

/** Posted on EventBus when the window size changed and open dialogs should lay out again. */
public class DialogRefreshEvent {
}
