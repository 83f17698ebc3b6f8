/*
 * Keeps two separate receiver sets: LocalBroadcastManager receivers in this process, and receivers
 * registered on the application context for the multi-process and system kinds. The multi-process
 * and system kinds differ only in the exported flag given on API 33 and up. sendBroadcast reaches
 * both sets by sending the intent locally, then sending a copy on the context. Every method works
 * on the context from AppContextHolder, which must hold it before any call here.
 */
package com.zaltatro.common.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * App broadcasts. registerReceiver: in this process (local broadcast); registerMultiReceiver: across the
 * app's processes; registerSysReceiver: system broadcasts. sendBroadcast reaches both the local and the
 * multi-process receivers; sendSysBroadcast goes to every app.
 */
public class BroadcastUtil {

    private static final String TAG = "BroadcastUtil";

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver or filter is ignored without any log.
        if (receiver != null && filter != null) {
            LocalBroadcastManager.getInstance(context()).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
        }
    }

    public static void registerMultiReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        register(receiver, filter, false);
    }

    public static void unregisterMultiReceiver(BroadcastReceiver receiver) {
        unregister(receiver);
    }

    public static void registerSysReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        register(receiver, filter, true);
    }

    public static void unregisterSysReceiver(BroadcastReceiver receiver) {
        unregister(receiver);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private static void register(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (receiver == null || filter == null) {
            return;
        }
        // From API 33 (TIRAMISU) a context-registered receiver must say whether other apps may
        // reach it: system receivers are exported, multi-process ones are not. Below 33 both
        // register the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context().registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context().registerReceiver(receiver, filter);
        }
    }

    private static void unregister(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // Unregistering a receiver that was never registered, or was already removed, throws
        // IllegalArgumentException; here it only logs a warning.
        try {
            context().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            KGLog.w(TAG, "receiver not registered: " + receiver);
        }
    }

    public static void sendBroadcast(Intent intent) {
        sendBroadcast(intent, false);
    }

    /** {@code sync}: local receivers run before this returns. */
    public static void sendBroadcast(Intent intent, boolean sync) {
        Context context = context();
        // sendBroadcastSync runs the matching local receivers on the calling thread before
        // returning; sendBroadcast queues them for the main thread.
        if (sync) {
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // Copying leaves the caller's intent unchanged. setPackage on the copy limits it to this
        // app's own receivers.
        Intent multi = new Intent(intent);
        multi.setPackage(context.getPackageName());
        context.sendBroadcast(multi);
    }

    /** In-process only (LocalBroadcastManager), as the SDK player sends and hears its own events. */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        // Unlike sendBroadcast, sends no copy on the context, so context-registered receivers
        // never see it.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    public static void sendSysBroadcast(Intent intent) {
        // No package is set, so any app's exported receiver with a matching filter gets it.
        context().sendBroadcast(intent);
    }
}
