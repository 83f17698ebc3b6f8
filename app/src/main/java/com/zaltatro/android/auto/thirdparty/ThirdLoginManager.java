/*
 * Keeps this app's login state in step with the provider's user and flag tables, using broadcasts.
 * After register, each login-success broadcast makes refreshToken write the current user's id,
 * token and expiry into the user table and send the token-change action. An "operate" broadcast
 * makes consumeFlags read the flag rows and run a login or a logout for each one. Login rebuilds a
 * User from the stored row and applies it only if its token is valid. checkFlags, refreshToken,
 * consumeFlags and register all synchronize on the singleton, so flag handling and token writes do
 * not overlap.
 */
package com.zaltatro.android.auto.thirdparty;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.User;

public class ThirdLoginManager {
    /**
     * Created lazily inside getInstance while holding the class lock.
     */
    private static ThirdLoginManager instance = null;
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver operateReceiver;
    private static final String changeTokenAction = "com.zaltatro.android.change.token";
    private static final String changeAliveAction = "com.zaltatro.android.change.alive";

    private ThirdLoginManager() {
    }

    public static ThirdLoginManager getInstance() {
        synchronized (ThirdLoginManager.class) {
            if (instance == null) {
                instance = new ThirdLoginManager();
            }
            return instance;
        }
    }

    /**
     * Reads every row of the user table and keeps the values of the last one. The columns are
     * expected in the order id, token, expire, which is the order refreshToken writes them. If the
     * table is empty, the defaults "" and 0 are used.
     */
    private void handleLogin() {
        KGLog.e("ThirdProvider", "handle change ");
        ContentResolver userResolver = KGCommonApplication.getContext().getContentResolver();
        Uri queryUserUri = Uri.parse(KugouThirdProvider.USER_URI);
        Cursor queryUserCursor = userResolver.query(queryUserUri, null, null, null, null);
        String userId="";
        long expiredTime=0;
        String token="";
        while (queryUserCursor.moveToNext()) {
            userId = queryUserCursor.getString(0);
            token = queryUserCursor.getString(1);
            // The expiry is stored as a decimal string, so "3600" is read back as 3600L.
            expiredTime = Long.valueOf(queryUserCursor.getString(2));
        }
        queryUserCursor.close();

        User user = new User();
        user.userId = userId;
        user.token = token;
        user.expireTime = expiredTime;
        if (user.isTokenValid()) {
            UltimateTv.getInstance().setUser(KGCommonApplication.getContext(), user);
            // If register has run and a login user exists, this broadcast reaches the login
            // receiver, which writes that user back into the user table and sends the token-change
            // action.
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_login_success"));
        } else {
            KGLog.e("ThirdProvider", "! user.isTokenValid()");
        }
    }

    /**
     * Clears the user through UltimateTv and announces the logout with a broadcast.
     */
    private void handleLogout() {
        KGLog.e("ThirdProvider", "handlelogout ");
        UltimateTv.getInstance();
        UltimateTv.clearUser();
        BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_logout"));
    }

    /**
     * Runs checkFlags and then empties the flag table once more. The lock is reentrant, so calling
     * the synchronized checkFlags from here does not block.
     */
    private synchronized void consumeFlags() {
        checkFlags(KGCommonApplication.getContext());
        KGCommonApplication.getContext().getContentResolver().delete(Uri.parse(KugouThirdProvider.FLAG_URI), null, null);
    }

    public static void sendAliveBroadcast() {
        KGLog.e("ThirdProvider", "send alive");
        Intent intent = new Intent();
        intent.setAction(changeAliveAction);
        KGCommonApplication.getContext().sendBroadcast(intent);
    }

    public static void sendTokenChangedBroadcast() {
        KGLog.e("ThirdProvider", "send token change ");
        Intent intent = new Intent();
        intent.setAction(changeTokenAction);
        KGCommonApplication.getContext().sendBroadcast(intent);
    }

    public synchronized void checkFlags(Context context) {
        KGLog.e("ThirdProvider", "check flag ");
        ContentResolver flagResolver = context.getContentResolver();
        Uri queryFlagUri = Uri.parse(KugouThirdProvider.FLAG_URI);
        Cursor queryFlagCursor = flagResolver.query(queryFlagUri, null, null, null, null);
        // Column 1 holds the operation. Any value other than "login" or "logout" is skipped, but
        // the delete below still runs for it.
        while (queryFlagCursor.moveToNext()) {
            queryFlagCursor.getString(0);
            String op = queryFlagCursor.getString(1);
            queryFlagCursor.getString(2);
            if ("logout".equals(op)) {
                handleLogout();
            } else if ("login".equals(op)) {
                handleLogin();
            }
            // Empties the whole flag table after each row is handled, so a stored flag is acted on
            // only once.
            flagResolver.delete(Uri.parse(KugouThirdProvider.FLAG_URI), null, null);
        }
        queryFlagCursor.close();
    }

    public synchronized void refreshToken(String id, String token, long expireTime) {
        KGLog.e("ThirdProvider", "refresh token ");
        ContentResolver onlineResolver = KGCommonApplication.getContext().getContentResolver();
        Uri onlineUri = Uri.parse(KugouThirdProvider.USER_URI);
        ContentValues onlineValues = new ContentValues();
        onlineValues.put("id", id);
        onlineValues.put("token", token);
        // Written as a string to match the way handleLogin parses it back with Long.valueOf.
        onlineValues.put("expire", "" + expireTime);
        // The provider's insert clears the user table first, so this replaces any token stored
        // before.
        onlineResolver.insert(onlineUri, onlineValues);
        sendTokenChangedBroadcast();

    }


    /**
     * Each call creates two new receivers and overwrites the previous fields with them.
     */
    public synchronized void register() {
        KGLog.e("ThirdProvider", "register" );
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KGLog.e("ThirdProvider", "received login");
                User user = UltimateTv.getInstance().getLoginUser();
                if (user != null) {
                    // Nothing is written while no user is logged in.
                    refreshToken(user.userId, user.token, user.expireTime);
                }
            }
        };
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.user_login_success");
        BroadcastUtil.registerReceiver(loginReceiver, intentFilter);
        // The operate action is received through the application context, while the login action
        // goes through BroadcastUtil.
        IntentFilter operateIntent = new IntentFilter("com.zaltatro.android.change.operate");
        operateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                KGLog.e("ThirdProvider", "receive operate");
                performOperate(ThirdLoginManager.this);
            }
        };
        KGCommonApplication.getContext().registerReceiver(operateReceiver, operateIntent);
    }

    /**
     * Static entry point that runs consumeFlags on the manager it is given.
     */
    static void performOperate(ThirdLoginManager manager) {
        manager.consumeFlags();
    }
}
