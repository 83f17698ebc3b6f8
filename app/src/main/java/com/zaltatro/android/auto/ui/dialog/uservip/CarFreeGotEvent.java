package com.zaltatro.android.auto.ui.dialog.uservip;

/** Posted on EventBus once car-free VIP has been granted, so pages refresh the user's rights. */
public class CarFreeGotEvent {
}
