package com.zaltatro.common.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The user session the foreground hands the common service (setSessionContent): kept in memory and
 * in preferences, so a restarted service still has it; taken back from them when the network
 * returns. After stop() changes are no longer taken.
 */
public class SessionManager {

    private static final String PREFS = "common_session";
    private static final String KEY_CONTENT = "content";

    private final SharedPreferences prefs;
    private String content;
    private boolean stopped;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        content = prefs.getString(KEY_CONTENT, null);
    }

    public synchronized void setContent(String content) {
        if (stopped) {
            return;
        }
        this.content = content;
        prefs.edit().putString(KEY_CONTENT, content).apply();
    }

    public synchronized boolean hasSession() {
        return !TextUtils.isEmpty(content);
    }

    public synchronized String getContent() {
        return content;
    }

    /** The network is back: the kept session is taken again when this run has none. */
    public synchronized void onOnline() {
        if (TextUtils.isEmpty(content)) {
            content = prefs.getString(KEY_CONTENT, null);
        }
    }

    public synchronized void stop() {
        stopped = true;
    }

    /** Forgets the session of this run (the kept copy stays for the next one). */
    public synchronized void destroy() {
        content = null;
    }
}
