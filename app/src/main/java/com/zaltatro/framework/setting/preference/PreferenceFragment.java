package com.zaltatro.framework.setting.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The settings pages' base: the platform's preference list with the page helpers the app's other
 * pages have (work thread, broadcasts, toast, progress dialog, finish).
 */
public class PreferenceFragment extends android.preference.PreferenceFragment {

    private static final int DIALOG_TEXT_COLOR = 0xFF333333;

    private HandlerThread workThread;
    private ProgressDialog progressDialog;

    public Context getApplicationContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    /** A background thread of this page, started on first use and ended with the page. */
    public synchronized Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName() + "-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the app's own broadcasts (and system ones) only
            return getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public void sendBroadcast(Intent intent) {
        getActivity().sendBroadcast(intent);
    }

    public void showToast(int strResId) {
        Toast.makeText(getApplicationContext(), strResId, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Gives the texts of a dialog's window (its decor view) the page's readable text colour. */
    public void setDialogText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(DIALOG_TEXT_COLOR);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setDialogText(group.getChildAt(i));
            }
        }
    }

    /** Closes the page's screen. */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
    }
}
