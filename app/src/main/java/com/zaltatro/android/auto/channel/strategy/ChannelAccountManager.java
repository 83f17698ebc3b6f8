/*
 * Declares the account operations a channel supplies: a setup that reports success, binding by
 * action code, a broadcast receiver with its filter, and a login refresh.
 */
package com.zaltatro.android.auto.channel.strategy;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Account binding with the car system.
 */
public interface ChannelAccountManager {
    boolean initAccountManager();
    void setAccountBind(int actionCode);
    BroadcastReceiver getReceiver();
    IntentFilter getIntentFilter();
    void queryAndUpdateLoginAccount(boolean needMsgUserInfo);
}
