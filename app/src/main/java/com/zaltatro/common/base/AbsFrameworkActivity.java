package com.zaltatro.common.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltatro.common.dialog8.Dialog8Manager;

/**
 * Activity that hosts AbsFrameworkFragments. Their navigation goes to the activity's
 * FrameworkDelegate, which a subclass supplies by overriding getFrameworkDelegate(). Framework
 * broadcasts stay inside the app (LocalBroadcastManager).
 */
public abstract class AbsFrameworkActivity extends FragmentActivity {

    /** The page navigation of this activity; null when it has none. */
    public FrameworkDelegate getFrameworkDelegate() {
        return null;
    }

    public FrameworkDelegate getDelegate() {
        return getFrameworkDelegate();
    }

    public void sendFrameworkBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void registerFrameworkReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public void unregisterFrameworkReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /** Closes the dialogs that are showing, so that a page started next opens in front. */
    public void prepareStartFragment() {
        Dialog8Manager.getInstance().dismissAll();
    }
}
