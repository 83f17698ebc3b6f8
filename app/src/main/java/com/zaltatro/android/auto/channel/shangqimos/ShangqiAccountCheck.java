package com.zaltatro.android.auto.channel.shangqimos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;
import event.ChannelEvent;

/**
 * Mos channels: the app may only be used with the account signed in on the car. check compares
 * the car's account with the one the app last accepted and, when there is none (offline user) or
 * it changed, asks the main screen to show the account dialog (EVENT_ID_SHANGQI_MOS_ACCOUNT_CHANGE).
 */
public final class ShangqiAccountCheck {

    private static final String TAG = "ShangqiAccountCheck";
    private static final String KEY_ACCEPTED_ID = "shangqi_mos_account_id";

    private ShangqiAccountCheck() {
    }

    /** The car's signed-in account, or null when none is signed in. */
    private static String currentCarAccount() {
        Account[] accounts = AccountManager.get(AppContextHolder.getInstance().getContext()).getAccounts();
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /** force: tell of a changed account even when the app never accepted one before. */
    public static void check(boolean force) {
        String carId = currentCarAccount();
        String accepted = MMKV.defaultMMKV().decodeString(KEY_ACCEPTED_ID, "");
        KGLog.d(TAG, "check car=" + carId + ", accepted=" + accepted);
        if (TextUtils.isEmpty(carId)) {
            post(true, "offline user");
            return;
        }
        if (TextUtils.isEmpty(accepted) && !force) {
            MMKV.defaultMMKV().encode(KEY_ACCEPTED_ID, carId);
            return;
        }
        if (!TextUtils.equals(carId, accepted)) {
            post(false, "account changed");
        }
    }

    /** The user signed out after an account change: the car's current account is the accepted one. */
    public static void changeId() {
        String carId = currentCarAccount();
        MMKV.defaultMMKV().encode(KEY_ACCEPTED_ID, carId == null ? "" : carId);
    }

    private static void post(boolean isAType, String message) {
        ChannelEvent event = new ChannelEvent().setEventId("EVENT_ID_SHANGQI_MOS_ACCOUNT_CHANGE");
        event.getBundle().putBoolean("isAType", isAType);
        event.putExtra("message", message);
        EventBus.getDefault().post(event);
    }
}
