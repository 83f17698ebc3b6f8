package com.zaltatro.android.app.userfeedback.history.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.app.userfeedback.history.data.FeedbackCache;

/**
 * The feedback page's history icon: none until the user has a feedback history (the history list
 * cached by FeedbackListFragment, or a reply received), then a red dot while a reply the push
 * channel announced ("com.zaltatro.feedback:msgreceiver") is unread.
 */
public class FeedbackNoticeManager {

    public static final String ACTION_REPLY = "com.zaltatro.feedback:msgreceiver";
    private static final String HISTORY_CACHE_KEY = "FeedbackListFragment_CACHE_KEY";
    private static final String PREFS = "feedback_notice";
    private static final String KEY_UNREAD = "unread";

    private static FeedbackNoticeManager instance;
    private final Context context;

    public static synchronized FeedbackNoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackNoticeManager(context.getApplicationContext());
        }
        return instance;
    }

    private FeedbackNoticeManager(Context context) {
        this.context = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                prefs().edit().putBoolean(KEY_UNREAD, true).apply();
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_REPLY), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_REPLY));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** null: no feedback history (no icon); else whether a reply is unread. */
    public Boolean getRedDotState() {
        boolean unread = prefs().getBoolean(KEY_UNREAD, false);
        if (!unread && TextUtils.isEmpty(FeedbackCache.getInstance(context).get(HISTORY_CACHE_KEY))) {
            return null;
        }
        return unread;
    }

    /** The user opened the history: the replies are read. */
    public void markRead() {
        prefs().edit().putBoolean(KEY_UNREAD, false).apply();
    }
}
