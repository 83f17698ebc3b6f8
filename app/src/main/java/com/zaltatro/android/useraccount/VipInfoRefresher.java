package com.zaltatro.android.useraccount;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.ultimatetv.UltimateTv;

/**
 * Fetches the login user's account (VIP state, end time) again, e.g. after a payment; the pages
 * hear of the result by ACTION_USER_INFO_GET_SUCCESS / ACTION_USER_INFO_GET_FAILED.
 */
public class VipInfoRefresher {

    public static final String ACTION_SUCCESS = "com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS";
    public static final String ACTION_FAILED = "com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_FAILED";

    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        UltimateTv.getInstance().refreshUserInfo(app, new UltimateTv.UserInfoRefreshCallback() {
            @Override
            public void onRefreshUserInfoResult(int code, String msg) {
                // code 0: refreshed
                app.sendBroadcast(new Intent(code == 0 ? ACTION_SUCCESS : ACTION_FAILED));
            }
        });
    }
}
