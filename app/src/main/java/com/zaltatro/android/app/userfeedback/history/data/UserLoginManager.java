package com.zaltatro.android.app.userfeedback.history.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's feedback that has replies not read yet (ids kept in preferences "feedback_unread");
 * opening a feedback marks it read.
 */
public class UserLoginManager {

    private static final String KEY_UNREAD = "unread_ids";
    private static UserLoginManager instance;

    private final SharedPreferences prefs;

    private UserLoginManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("feedback_unread", Context.MODE_PRIVATE);
    }

    public static synchronized UserLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginManager(context);
        }
        return instance;
    }

    public synchronized void markAsRead(String feedbackId) {
        Set<String> unread = new HashSet<String>(prefs.getStringSet(KEY_UNREAD, new HashSet<String>()));
        if (unread.remove(feedbackId)) {
            prefs.edit().putStringSet(KEY_UNREAD, unread).apply();
        }
    }

    /** Some feedback has a reply not read yet. */
    public boolean hasUnreadReply() {
        return getUnreadCount() > 0;
    }

    public synchronized int getUnreadCount() {
        return prefs.getStringSet(KEY_UNREAD, new HashSet<String>()).size();
    }
}
